/*
 * Shows a full-screen popup window whose main panel slides up over the root view's height while a
 * backdrop overlay fades in, and plays both in reverse on hide. show() opens the window with the
 * root invisible and posts a message; 300 ms later ShowHandler reveals the root and calls
 * showAnimated, and ShowAnimationListener makes the panels visible and reports onShowStart. hide()
 * starts the reverse animations, and HideAnimationListener calls hideImmediately when they end.
 * The listener classes read rootView, mainView, overlayView and callback directly, so those fields
 * are package-visible.
 */
package reader.popup;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimatedPopup {
    private DismissablePopupWindow popup;
    View rootView;
    View overlayView;
    View mainView;
    AnimationCallback callback;
    /**
     * When false, the overlay gets a fixed alpha in setup instead of a fade, and the hide listener
     * is attached to the slide.
     */
    private boolean animate = true;
    private Handler handler = new ShowHandler(this);

    public AnimatedPopup(View root, View overlay, View main, boolean animate) {
        // Must be assigned before setup, which reads it to decide the overlay alpha.
        this.animate = animate;
        setup(root, overlay, main, true);
    }

    public AnimatedPopup(View root, View overlay, View main, boolean cancelable, boolean animate) {
        this.animate = animate;
        setup(root, overlay, main, cancelable);
    }

    /**
     * Runs when the hide animation ends; clearing the animations drops the fill-after end state,
     * and marking both panels invisible makes later hide() calls do nothing until the next show.
     */
    final void hideImmediately() {
        if (popup.isShowing()) {
            popup.dismissNow();
        }
        mainView.clearAnimation();
        overlayView.clearAnimation();

        mainView.setVisibility(View.INVISIBLE);
        overlayView.setVisibility(View.INVISIBLE);
    }

    public void show() {
        // Calls while the window is already showing are ignored.
        if (!popup.isShowing()) {
            // The window opens empty; showAnimated reads the root's measured height for the slide
            // distance.
            rootView.setVisibility(View.INVISIBLE);
            popup.showAtLocation(rootView, Gravity.CENTER, 0, 0);

            // ShowHandler reveals the root view and starts the slide-in after 300 ms.
            handler.sendEmptyMessageDelayed(0, 300);
        }
    }

    public void setCallback(AnimationCallback callback) {
        this.callback = callback;
    }

    private void setup(View root, View overlay, View main, boolean cancelable) {
        rootView = root;
        overlayView = overlay;
        mainView = main;

        // Only a cancelable popup closes on a backdrop tap, is outside-touchable and gets a
        // background drawable.
        if (cancelable) {
            this.overlayView.setOnClickListener(new HidePopupClickListener(this));
        }

        // The main panel gets a listener that does nothing, so taps on it are consumed there.
        this.mainView.setOnClickListener(new NoOpClickListener(this));

        // The window is created only once.
        if (popup == null) {
            popup = new DismissablePopupWindow(root, LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT, true);
            popup.setOutsideTouchable(cancelable);
            if (cancelable) {
                popup.setBackgroundDrawable(new BitmapDrawable(root.getResources()));
            }

            popup.setDismissListener(new PopupDismissListener(this));
        }

        if (!animate) {
            // 65 out of 255, roughly a quarter opacity.
            overlay.getBackground().setAlpha(65);
        }
    }

    public void hide() {
        // Only acts while the main panel is visible; hideImmediately makes it invisible at the
        // end.
        if (mainView.getVisibility() == View.VISIBLE) {
            hideAnimated(mainView, overlayView);
        }
    }

    final void showAnimated(View main, View overlay) {
        int height = rootView.getMeasuredHeight();

        // Slides from one root height below to rest, e.g. with a height of 800 px the panel starts
        // 800 px down.
        Animation slide = createSlide(height, 0);
        main.startAnimation(slide);
        slide.setAnimationListener(new ShowAnimationListener(this, main, overlay));

        if (animate) {
            Animation fade = createFade(0f, 0.61f);
            overlay.startAnimation(fade);
        }
    }

    private void hideAnimated(View main, View overlay) {
        int height = rootView.getMeasuredHeight();

        Animation slide = createSlide(0, height);
        main.startAnimation(slide);

        Animation fade;
        if (animate) {
            fade = createFade(0.59f, 0f);
            overlay.startAnimation(fade);
        } else {
            // Without a fade, the hide listener goes on the slide, so hideImmediately still runs
            // when the slide ends.
            fade = slide;
        }

        // With a fade, the 400 ms fade outlasts the 300 ms slide, so the dismissal waits for the
        // fade.
        fade.setAnimationListener(new HideAnimationListener(this));
    }

    private Animation createFade(float fromAlpha, float toAlpha) {
        AlphaAnimation alpha = new AlphaAnimation(fromAlpha, toAlpha);
        alpha.setDuration(400);
        // Fill-after holds the end alpha until hideImmediately clears the animation.
        alpha.setFillAfter(true);

        return alpha;
    }

    private Animation createSlide(int fromY, int toY) {
        Animation slide = new TranslateAnimation(0, 0, fromY, toY);
        slide.setDuration(300);
        slide.setFillAfter(true);

        return slide;
    }

    public interface AnimationCallback {
        void onShowStart();

        void onHideStart();

        void onHideEnd();
    }
}
