package reader.popup;

import android.view.View;
import android.widget.PopupWindow;

/**
 * {@link PopupWindow} whose {@link #dismiss()} only notifies the
 * {@link DismissListener}; {@link #dismissNow()} actually closes the window.
 */
public class DismissablePopupWindow extends PopupWindow {
    public DismissListener listener;

    public DismissablePopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    public void dismissNow() {
        super.dismiss();
    }

    @Override
    public void dismiss() {
        if (listener != null) {
            listener.onDismiss();
        }
    }

    public void setDismissListener(DismissListener listener) {
        this.listener = listener;
    }

    public interface DismissListener {
        void onDismiss();
    }
}
