/*
 * Set on the overlay of cancelable popups; a tap starts the animated hide.
 */
package reader.popup;

import android.view.View;

class HidePopupClickListener implements View.OnClickListener {
    final AnimatedPopup popup;

    HidePopupClickListener(AnimatedPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.hide();
    }
}
