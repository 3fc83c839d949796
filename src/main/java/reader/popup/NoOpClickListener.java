/*
 * Does nothing on click; AnimatedPopup installs it on the main panel so taps there are consumed.
 */
package reader.popup;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    final AnimatedPopup popup;

    NoOpClickListener(AnimatedPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
    }
}
