/*
 * Handles the delayed message posted by show(), whatever its contents, by revealing the root view
 * and starting the slide-in and fade.
 */
package reader.popup;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ShowHandler extends Handler {
    final AnimatedPopup popup;

    ShowHandler(AnimatedPopup popup) {
        this.popup = popup;
    }

    @Override
    public void handleMessage(Message msg) {
        popup.rootView.setVisibility(View.VISIBLE);
        popup.showAnimated(popup.mainView, popup.overlayView);
    }
}
