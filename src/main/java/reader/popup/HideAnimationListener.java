/*
 * Reports hide start and end to the popup's optional callback and dismisses the window once the
 * hide animation finishes.
 */
package reader.popup;

import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener {
    final AnimatedPopup popup;

    HideAnimationListener(AnimatedPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (popup.callback != null) {
            popup.callback.onHideStart();
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Runs before onHideEnd, so the callback sees the window dismissed and the panels
        // invisible.
        popup.hideImmediately();
        if (popup.callback != null) {
            popup.callback.onHideEnd();
        }
    }

    @Override
    public void onAnimationRepeat(Animation arg0) {
    }
}
