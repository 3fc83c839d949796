/*
 * Shows either a confirm dialog with a prompt and two buttons or a notice dialog with one button,
 * and routes clicks to a ConfirmListener. show and showNotice each build a new Dialog and store
 * the listener, so onClick acts only on the latest call's dialog and listener. The ok button calls
 * onConfirm, the cancel button calls onNeutral and the notice button calls onCancel, and each then
 * closes the dialog.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bratevel.mobilefordooland.reader.R;

public class ConfirmDialog implements View.OnClickListener {

    private Dialog dialog;
    private Activity activity;
    private ConfirmListener listener;

    public ConfirmDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Base class with empty handlers, so a caller overrides only the ones it needs.
     */
    public static class ConfirmListener {
        public void onConfirm() {

        }

        public void onCancel() {

        }

        public void onNeutral() {

        }
    }

    public void show(String promt, String okText, String cancelText, ConfirmListener listener) {
        this.listener = listener;
        dialog = new Dialog(activity, R.style.dialog_style);
        View layout = LayoutInflater.from(activity).inflate(R.layout.confirm_dialog, null);

        TextView text = (TextView) layout.findViewById(R.id.prompt_text);
        Button bnt_ok = (Button) layout.findViewById(R.id.ok_button);
        Button bnt_cancel = (Button) layout.findViewById(R.id.cancel_button);

        text.setText(promt);
        bnt_ok.setText(okText);
        bnt_cancel.setText(cancelText);

        bnt_ok.setOnClickListener(this);
        bnt_cancel.setOnClickListener(this);

        dialog.show();
        dialog.setContentView(layout);
    }

    public void onClick(View view) {
        if (view.getId() == R.id.ok_button) {
            // With a null listener a click does nothing and the dialog stays open.
            if (listener != null) {
                listener.onConfirm();
                dialog.cancel();
            }
        } else if (view.getId() == R.id.cancel_button) {
            if (listener != null) {
                listener.onNeutral();
                dialog.cancel();
            }

        } else if (view.getId() == R.id.notice_button) {
            if (listener != null) {
                listener.onCancel();
                dialog.cancel();
            }
        }
    }

    public void showNotice(ConfirmListener listener) {
        this.listener = listener;
        dialog = new Dialog(activity, R.style.dialog_style);
        View layout = LayoutInflater.from(activity).inflate(R.layout.notice_dialog, null);
        layout.findViewById(R.id.notice_button).setOnClickListener(this);
        dialog.show();
        dialog.setContentView(layout);
    }

}
