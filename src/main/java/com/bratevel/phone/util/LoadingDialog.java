/*
 * Wraps a cancelable, non-dimming Dialog that shows a RingView spinner. The constructor builds the
 * dialog and assigns ringView through createDialog, so both are set before show can run. show
 * starts the ring animation, and the attached LoadingDismissListener stops it when the dialog
 * closes, whether through dismiss or through a back-press cancel.
 */
package com.bratevel.phone.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.pull.view.RingView;

public class LoadingDialog {

    public Dialog dialog;
    RingView ringView;

    public LoadingDialog(Context activity) {
        dialog = createDialog(activity);
    }

    /**
     * Call this after construction to stop the back key from closing the dialog, since
     * createDialog leaves it cancelable.
     */
    public void disableCancel() {
        dialog.setCancelable(false);
    }

    public void show() {
        // Returning early while the dialog is already visible keeps a repeated call from starting
        // the animation again.
        if (dialog == null || dialog.isShowing()) {
            return;
        }
        dialog.show();
        ringView.startAnimation();
    }

    /**
     * Assigns the ringView field as a side effect, and both show and LoadingDismissListener depend
     * on it.
     */
    private Dialog createDialog(Context activity) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.view_popupwindow_load, null);
        ringView = (RingView) view.findViewById(R.id.pw_loading_ringview);
        Dialog dialog = new Dialog(activity, R.style.commondialog_not_dimenable);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setOnDismissListener(new LoadingDismissListener(this));
        return dialog;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

}
