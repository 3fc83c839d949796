/*
 * Wraps one Dialog that the constructor builds from the loading layout. The dialog can be
 * cancelled by default until setNotCancelable is called.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.bratevel.mobilefordooland.reader.R;

public class LoadingDialog {

    public Dialog dialog;

    public LoadingDialog(Context context) {
        dialog = createDialog(context);
    }

    private Dialog createDialog(Context context) {
        View loadingView = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
        Dialog dialog = new Dialog(context, R.style.dialog_style);
        dialog.setContentView(loadingView);
        dialog.setCancelable(true);
        return dialog;
    }

    public void setNotCancelable() {
        dialog.setCancelable(false);
    }

    public void show() {
        // show and dismiss both check isShowing, so a second call to either in a row has no
        // effect.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
