/*
 * Listens to the slide-in animation: at its start it makes the sliding panel and the overlay
 * visible and tells the popup's callback that showing has begun.
 */
package reader.popup;

import android.view.View;
import android.view.animation.Animation;

class ShowAnimationListener implements Animation.AnimationListener {
    final AnimatedPopup popup;
    final View slideView;
    final View fadeView;

    ShowAnimationListener(AnimatedPopup popup, View slideView, View fadeView) {
        this.popup = popup;
        this.slideView = slideView;
        this.fadeView = fadeView;
    }

    @Override
    public void onAnimationStart(Animation anim) {
        // hideImmediately leaves both views invisible, and this is where they become visible
        // again.
        slideView.setVisibility(View.VISIBLE);
        fadeView.setVisibility(View.VISIBLE);
        if (popup.callback != null) {
            popup.callback.onShowStart();
        }
    }

    @Override
    public void onAnimationEnd(Animation anim) {
    }

    @Override
    public void onAnimationRepeat(Animation anim) {
    }
}
