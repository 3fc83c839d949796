/*
 * Builds and shows a one-off permission request dialog from a static helper. Optional content and
 * confirm-button text replace the layout's defaults. The confirm and cancel buttons are wired to
 * DialogConfirmListener and DialogCancelListener, each given the dialog and the caller's
 * PermissionListener. The dialog cannot be closed by the back key or an outside touch, so the user
 * has to use one of the two buttons.
 */
package com.bratevel.phone.util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.bratevel.mobilefordooland.reader.R;

/**
 * 权限申请Dialog
 */
public class PermissionDialog {

    public interface PermissionListener {

        void onConfirm();

        void onCancel();

    }

    public static void showPermissionDialog(Context activity, String content, String confirm, final PermissionListener listener) {
        final Dialog dialog = new Dialog(activity, R.style.commondialog_dimenable);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.dialog_permission_request, null);
        TextView mContent = (TextView) view.findViewById(R.id.dialog_permission_request_content);
        // A null or empty content string keeps the text defined in the layout.
        if (!TextUtils.isEmpty(content)) {
            mContent.setText(content);
        }
        TextView cancel = (TextView) view.findViewById(R.id.dialog_permission_request_cancel);
        TextView confirmTV = (TextView) view.findViewById(R.id.dialog_permission_request_btn);
        // A null or empty confirm label likewise keeps the layout's button text.
        if (!TextUtils.isEmpty(confirm)) {
            confirmTV.setText(confirm);
        }
        confirmTV.setOnClickListener(new DialogConfirmListener(dialog, listener));
        cancel.setOnClickListener(new DialogCancelListener(dialog, listener));
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The window attributes are changed after setContentView and written back with
        // setAttributes before show, so the centered gravity and width take effect.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        // This gives about 80% of the screen width. For example, a 1080 px width gives 1080 / 4 *
        // 3.2 = 864 px, which is then cast to int.
        lp.width = (int) (DisplayUtil.getScreenWidth(activity) / 4 * 3.2);
        dialog.getWindow().setAttributes(lp);
        dialog.show();
    }
}
