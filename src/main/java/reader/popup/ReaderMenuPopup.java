/*
 * Builds a reading-settings menu from an inflated layout, wraps it in an AnimatedPopup, and sends
 * user actions to one MenuCallback. The constructor inflates and wires every view, restores the
 * stored font choice and night-mode icon, then applies the day or night colors. Tapping a font
 * option moves the highlight, dispatches the new pixel size, hides the menu and saves size and
 * index to AppPreferences. Share and night-mode taps are handled by separate listener classes that
 * reach the package-private callback field. The callback is only set through setCallback after
 * construction, so anything dispatched while the constructor runs reaches no callback.
 */
package reader.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.newcustom.view.MyTextView2;
import com.bratevel.phone.util.AppPreferences;
import com.bratevel.phone.util.AppStorage;

/**
 * 读取设置弹出.
 *
 */
public class ReaderMenuPopup {
    private LayoutInflater inflater;
    private Context context;
    private AnimatedPopup popup;
    private View rootView;
    private View overlayView;
    private View mainView;
    private MyTextView2 smallFontView;
    private MyTextView2 normalFontView;
    private MyTextView2 bigFontView;
    private TextView fontInfoText;
    private TextView brightnessText;
    /**
     * Package-private so the separate listener classes can call it; it stays null until
     * setCallback, and the dispatch methods here check for null before calling.
     */
    MenuCallback callback;
    private SeekBar brightnessBar;

    /**
     * View id of the font option currently highlighted; clicks compare against it to ignore
     * re-selection and to find which option to unhighlight.
     */
    private int selectedFontId;
    private TextView sinaText;
    private TextView weixinText;
    private TextView friendText;
    private TextView originalText;
    private ImageView nightImage;
    /**
     * Last chosen font size in pixels; it stays 0 until a font option is tapped, and it is what
     * gets dispatched and saved.
     */
    private int fontSizePx = 0;
    /**
     * Font index as stored in preferences: 0 small, 1 normal, 2 big.
     */
    private int fontSizeIndex;

    /**
     * initViews must run before updateTheme, because updateTheme colors mainView and the text
     * views that initViews looks up.
     */
    public ReaderMenuPopup(final Context context, int brightness) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        initViews(brightness);
        updateTheme(context);
    }

    /**
     * Reads the stored night flag to pick the toggle icon, then notifies the callback. The first
     * call comes from initViews, before any callback can be set.
     */
    final void updateNightMode() {
        boolean mode = AppPreferences.isReadModel(rootView.getContext());
        if (mode) {
            nightImage.setImageResource(R.drawable.ic_on);
        } else {
            nightImage.setImageResource(R.drawable.ic_off);
        }
        // Pass up the chain that mode has changed.
        notifyThemeChanged();
    }

    public void show() {
        popup.show();
    }

    private void initViews(int brightness) {
        rootView = inflater.inflate(R.layout.pw_selete_more, null);
        overlayView = rootView.findViewById(R.id.pw_more_data_bg_invalid);
        mainView = rootView.findViewById(R.id.pw_more_data_main_ll);
        smallFontView = (MyTextView2) rootView.findViewById(R.id.pw_font_small_tv);
        normalFontView = (MyTextView2) rootView.findViewById(R.id.pw_font_normal_tv);
        bigFontView = (MyTextView2) rootView.findViewById(R.id.pw_font_big_tv);
        fontInfoText = (TextView) rootView.findViewById(R.id.pw_font_info_tv);
        brightnessText = (TextView) rootView.findViewById(R.id.pw_liangdu_tv);
        // All three font options start unhighlighted in the accent color; the stored choice is
        // highlighted at the end of initViews.
        smallFontView.setPaintColor(AppStorage.getRedColor(context), false);
        smallFontView.setTextColor(AppStorage.getRedColor(context));
        normalFontView.setPaintColor(AppStorage.getRedColor(context), false);
        normalFontView.setTextColor(AppStorage.getRedColor(context));
        bigFontView.setPaintColor(AppStorage.getRedColor(context), false);
        bigFontView.setTextColor(AppStorage.getRedColor(context));

        brightnessBar = (SeekBar) rootView.findViewById(R.id.pw_liangdu_seekbar);

        sinaText = (TextView) rootView.findViewById(R.id.sina_tv);
        sinaText.setOnClickListener(new SinaClickListener(this));
        weixinText = (TextView) rootView.findViewById(R.id.weixin_tv);
        weixinText.setOnClickListener(new WeixinClickListener(this));
        friendText = (TextView) rootView.findViewById(R.id.friend_tv);
        friendText.setOnClickListener(new FriendClickListener(this));
        originalText = (TextView) rootView.findViewById(R.id.yuanban_tv);
        originalText.setOnClickListener(new OriginalClickListener(this));

        nightImage = (ImageView) rootView.findViewById(R.id.pw_night_imageview);
        // Sets the icon before the click listener is attached; the theme notification inside has
        // no callback to reach yet.
        updateNightMode();
        nightImage.setOnClickListener(new NightModeClickListener(this));

        // Clamps the starting brightness to 8..98 before it goes on the bar, e.g. 3 becomes 8 and
        // 120 becomes 98.
        if (brightness < 8) {
            brightness = 8;
        } else if (brightness > 98) {
            brightness = 98;
        }
        brightnessBar.setProgress(brightness);
        brightnessBar.setOnSeekBarChangeListener(new BrightnessSeekListener(this));
        // One shared listener serves all three font options and tells them apart by view id.
        FontSizeClickListener listener = new FontSizeClickListener();
        smallFontView.setOnClickListener(listener);
        normalFontView.setOnClickListener(listener);
        bigFontView.setOnClickListener(listener);
        popup = new AnimatedPopup(rootView, overlayView, mainView, false);

        // Maps the stored index to the highlighted option: 0 gives small, 2 gives big, and any
        // other value, including 1 or an unknown index, gives normal.
        fontSizeIndex = AppPreferences.getFontId(rootView.getContext());
        switch (fontSizeIndex) {
            case 0: {
                selectedFontId = R.id.pw_font_small_tv;
                selectFontOption(smallFontView, true);
                break;
            }
            default: {
                selectedFontId = R.id.pw_font_normal_tv;
                selectFontOption(normalFontView, true);
                break;
            }
            case 2: {
                selectedFontId = R.id.pw_font_big_tv;
                selectFontOption(bigFontView, true);
                break;
            }
        }
    }

    /**
     * Night mode gives the main panel the night background, otherwise white; then the same flag
     * drives the text colors.
     */
    public void updateTheme(Context context) {
        boolean night = AppPreferences.isReadModel(context);
        if(night){
            mainView.setBackgroundColor(context.getResources().getColor(R.color.read_night_bg_black));
        }else{
            mainView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        applyTextColor(context, night);

    }

    public void notifyThemeChanged() {
        if (callback != null) {
            callback.onThemeChanged();
        }
    }

    /**
     * Only the Sina text, the brightness label and the font info label are recolored here; the
     * other share texts keep their layout colors.
     */
    public void applyTextColor(Context context, boolean night) {
        if(night) {
            sinaText.setTextColor(context.getResources().getColor(R.color.read_night));
            brightnessText.setTextColor(context.getResources().getColor(R.color.read_night));
            fontInfoText.setTextColor(context.getResources().getColor(R.color.read_night));
        }else {
            sinaText.setTextColor(context.getResources().getColor(R.color.read_day));
            brightnessText.setTextColor(context.getResources().getColor(R.color.read_day));
            fontInfoText.setTextColor(context.getResources().getColor(R.color.read_day));
        }
    }

    public void setCallback(MenuCallback callback) {
        this.callback = callback;
    }

    /**
     * Hides the Sina share button.
     */
    public void hideShareButton() {
        sinaText.setVisibility(View.GONE);
    }

    /**
     * Both states keep the accent paint color and differ in the flag passed to setPaintColor and
     * in text color: a selected option gets white text, an unselected one accent-colored text.
     */
    public void selectFontOption(MyTextView2 fontOption, boolean select) {
        if (select) {
            fontOption.setPaintColor(AppStorage.getRedColor(context), true);
            fontOption.setTextColor(fontOption.getResources().getColor(R.color.white));
        } else {
            fontOption.setPaintColor(AppStorage.getRedColor(context), false);
            fontOption.setTextColor(AppStorage.getRedColor(context));
        }
    }

    class FontSizeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Tapping the option already selected does nothing: no dispatch, no hide and no save.
            if (v.getId() == selectedFontId) {
                return;
            }

            // Unhighlights the previous option, found through its stored id.
            switch (selectedFontId) {
                case R.id.pw_font_small_tv:
                    selectFontOption(smallFontView, false);
                    break;
                case R.id.pw_font_normal_tv:
                    selectFontOption(normalFontView, false);
                    break;
                case R.id.pw_font_big_tv:
                    selectFontOption(bigFontView, false);
                    break;
            }

            // Example: with normal selected, tapping big first unhighlights normal, then sets
            // fontSizePx to AppStorage.toPixels(context, 20f) and the index to 2, and highlights
            // big.
            switch (v.getId()) {
                case R.id.pw_font_small_tv:
                    fontSizePx = AppStorage.toPixels(context, 16.0f);
                    fontSizeIndex = 0;
                    selectFontOption((MyTextView2) v, true);
                    break;
                case R.id.pw_font_normal_tv:
                    fontSizePx = AppStorage.toPixels(context, 18.0f);
                    fontSizeIndex = 1;
                    selectFontOption((MyTextView2) v, true);
                    break;
                case R.id.pw_font_big_tv:
                    fontSizePx = AppStorage.toPixels(context, 20.0f);
                    fontSizeIndex = 2;
                    selectFontOption((MyTextView2) v, true);
                    break;
            }

            // The callback hears the new size before selectedFontId is updated and before the
            // preferences are written, so reading AppPreferences inside onFontSizeChanged still
            // returns the old size and index.
            dispatchFontSize(fontSizePx);
            selectedFontId = v.getId();
            hide();

            AppPreferences.setFontSize(v.getContext(), fontSizePx);
            AppPreferences.setFontId(v.getContext(), fontSizeIndex);
        }
    }

    /**
     * Forwards the size to the callback, or does nothing when no callback is set.
     */
    public void dispatchFontSize(int fontSize) {
        if (callback != null) {
            callback.onFontSizeChanged(fontSize);
        }
    }

    /**
     * Passes both brightness values unchanged to the callback when one is set.
     */
    protected void dispatchBrightness(int lightValue, float bright) {
        if (callback != null) {
            callback.onBrightnessChanged(lightValue, bright);
        }
    }

    /**
     * Closes the menu through the AnimatedPopup built in initViews; it is also called after every
     * accepted font change.
     */
    public void hide() {
        popup.hide();
    }

    /**
     * Contract between the menu and its host. onShare receives an integer target code, and each
     * share listener class passes its own fixed value.
     */
    public interface MenuCallback {
        void onThemeChanged();

        void onShare(int target);

        void onBrightnessChanged(int lightValue, float bright);

        void onOriginalRequested();

        void onFontSizeChanged(int fontSize);
    }
}
