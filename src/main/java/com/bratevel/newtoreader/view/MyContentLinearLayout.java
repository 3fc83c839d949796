/*
 * Article panel that combines a header image, tag, title, WebView body, share row and source row.
 * onFinishInflate looks up each child by id and then colors the tag and title from the stored
 * reading mode. Callers pass article data, text styling and listeners through it to the webview
 * and the image. bindListeners and the setters dereference the children, so they need the inflated
 * layout.
 */
package com.bratevel.newtoreader.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratevel.com.common.loadbitmap.BitmapLoadUtil;
import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.bean.ListItemBean;
import com.bratevel.phone.util.AppPreferences;

public class MyContentLinearLayout extends LinearLayout implements ContentCallback {

    private MyImageView image;
    private ContentWebview webview;
    private LinearLayout tagLayout;
    private TextView tagText;
    private TextView titleText;
    private LinearLayout shareLayout;
    private TextView sinaText;
    private TextView weixinText;
    private TextView friendText;
    private RelativeLayout sourceLayout;
    private ImageView sourceImage;
    private TextView sourceTitle;
    private Button sourceMoreButton;
    private ViewClickListener clickListener;

    public MyContentLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        image = (MyImageView) findViewById(R.id.reader_content_imagview);
        webview = (ContentWebview) findViewById(R.id.reader_content_webview);
        tagLayout = (LinearLayout) findViewById(R.id.reader_content_tag_ll);
        tagText = (TextView) findViewById(R.id.reader_content_tag_textview);
        titleText = (TextView) findViewById(R.id.reader_content_textview_title);
        shareLayout = (LinearLayout) findViewById(R.id.share_layout_ll);
        sinaText = (TextView) findViewById(R.id.sina_tv);
        weixinText = (TextView) findViewById(R.id.weixin_tv);
        friendText = (TextView) findViewById(R.id.friend_tv);

        sourceLayout = (RelativeLayout) findViewById(R.id.source_layout_rl);
        sourceImage = (ImageView) findViewById(R.id.source_mag_iv);
        sourceTitle = (TextView) findViewById(R.id.source_title_tv);
        sourceMoreButton = (Button) findViewById(R.id.source_more_btn);
        // If the layout has no tag text, applyTheme is skipped, because it would dereference
        // tagText.
        if (tagText == null) {
            return;
        }
        applyTheme();
    }

    public void applyTheme() {
        // The reading-mode flag picks the night or day colors for the tag row and the title.
        if (AppPreferences.isReadModel(getContext())) {
            tagText.setTextColor(getResources().getColor(R.color.read_night));
            tagLayout.setBackgroundResource(R.color.black);
            titleText.setTextColor(getResources().getColor(R.color.read_night));
            titleText.setBackgroundColor(getResources().getColor(R.color.read_night_bg_black));
        } else {
            tagText.setTextColor(getResources().getColor(R.color.read_day));
            tagLayout.setBackgroundResource(R.color.white);
            titleText.setTextColor(getResources().getColor(R.color.read_day));
            titleText.setBackgroundColor(getResources().getColor(R.color.read_day_bg_black));
        }
    }

    /**
     * Expects a View visibility constant such as View.GONE.
     */
    public void setSourceVisibility(int source_visible) {
        sourceLayout.setVisibility(source_visible);
    }

    public MyImageView getImage() {
        return image;
    }

    public void setClickListener(ViewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public ContentWebview getWebview() {
        return webview;
    }

    public void setArticle(String imageUrl, String tag, String title) {
        // An empty imageUrl hides the image, because MyImageView.setImageUrl handles that case.
        image.setImageUrl(imageUrl);
        tagText.setText(tag);
        titleText.setText(title);
    }

    public void setTextSize(int model) {
        webview.changeTextSize2(model);
    }

    public void setTextColor(String colorName) {
        // The page colors change inside the webview, and the tag and title outside it are
        // recolored from the stored mode.
        webview.changeTextColor2(colorName);
        applyTheme();
    }

    public void changeImage(String id, String path) {
        webview.changeImage(id, path);
    }

    /**
     * Only the first argument is used, and it is passed to the webview as the page markup. If it
     * is null or empty, nothing loads and the previous page stays.
     */
    public void loadContent(String imgUrl, String title, ListItemBean currentBean, ListItemBean bean) {
        if (!TextUtils.isEmpty(imgUrl)) {
            webview.loadHtml(imgUrl);
        }
    }

    /**
     * The same listener goes to the header image (taps with a null id) and to the webview (taps
     * with an image id). Each share text and the more button get a handler object built from this
     * layout and the listener. The webview then receives this panel as its content callback.
     */
    public void bindListeners(ContentClickListener listener) {
        image.setClickListener(listener);
        webview.setClickListener(listener);
        sinaText.setOnClickListener(new CoreCloseThread(this, listener));
        weixinText.setOnClickListener(new NoteDialogCallback(this, listener));
        friendText.setOnClickListener(new ModeSwitchMap(this, listener));
        sourceMoreButton.setOnClickListener(new ToolbarClickListener(this, listener));
        webview.setContentView(this);
    }

    /**
     * Left empty, so night-mode calls through ContentCallback have no effect here. Colors change
     * only through applyTheme.
     */
    @Override
    public void setNightMode(boolean isNightMode) {

    }

    public void setShareVisibility(int visibility) {

        shareLayout.setVisibility(visibility);
    }

    public void setSource(String url, String source) {
        // Loads the source icon from url through BitmapLoadUtil and sets the source name beside
        // it.
        BitmapLoadUtil.display(sourceImage, url);
        sourceTitle.setText(source);
    }
}
