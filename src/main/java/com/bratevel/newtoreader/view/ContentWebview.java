/*
 * Shows article HTML in a WebView, intercepts every link tap and restyles the loaded page by
 * running JavaScript functions in it. loadHtml records the markup, resumes the view and loads it
 * against a file base URL, while reset clears the record, stops loading and pauses the view. The
 * page client keeps the view on its page, hands image-link ids to the click listener, and after
 * each finished load posts a delayed task when both a listener and markup are present. The change
 * methods call changeImageSrc, changeTextSize, changeTextColor and setContent, so the loaded HTML
 * has to define those functions.
 */
package com.bratevel.newtoreader.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.util.AppPreferences;

public class ContentWebview extends WebView {

    private ContentClickListener clickListener;
    /**
     * Last markup passed to loadHtml, or null after reset; isContentEmpty and onPageFinished both
     * test it.
     */
    private String html;
    ContentCallback contentView;

    /**
     * Created on the constructing thread, so delayed tasks posted through it run on that thread.
     */
    private Handler handler = new Handler();

    public ContentWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ContentWebview(Context context) {
        super(context);
        init();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void init() {

        WebSettings webSettings = getSettings();

        // JavaScript must be on because every page change below is sent as a javascript: URL.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // These two setters exist only from API 16, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        setWebChromeClient(new ContentChromeClient());
        setWebViewClient(new ContentPageClient());
        // The background starts out matching the stored reading mode.
        setNightMode(AppPreferences.isReadModel(getContext()));
    }

    public void loadHtml(String contentHtml) {
        // Scrolls to the top first so that a reused view does not open the new article at the old
        // offset.
        this.scrollTo(0, 0);
        html = contentHtml;
        // Undoes the onPause from reset, so a view that was reset and then reused processes the
        // page again.
        onResume();
        this.loadDataWithBaseURL("file:///sdcard/", contentHtml, "text/html", "UTF-8", "");
    }

    public void reset() {
        html = null;
        this.scrollTo(0, 0);
        // Aborts any load still running, then pauses the view until the next loadHtml resumes it.
        this.stopLoading();
        onPause();
    }

    class ContentPageClient extends WebViewClient {
        final ContentWebview outer = ContentWebview.this;

        // 拦截所有链接，图片链接把图片id交给点击监听
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("mg", "url:" + url);
            if (url.contains("http://openimage/?")) {
                String id = url.replace("http://openimage/?", "");
                Log.e("mg", "id:" + id);
                if (clickListener != null) {
                    clickListener.onClick(ContentWebview.this, id);
                }
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (clickListener != null) {
                if (!TextUtils.isEmpty(html)) {
                    // Runs only when a listener is set and markup is loaded, 600 ms after the page
                    // finishes.
                    handler.postDelayed(new ThumbnailClickListener(this), 600);
                }
            }
            Log.e("any", "onpage finished..." + System.currentTimeMillis());
        }

    }

    public boolean isContentEmpty() {
        return TextUtils.isEmpty(html);
    }

    public void setNightMode(boolean isNightMode) {
        if (isNightMode) {
            setBackgroundColor(getResources().getColor(R.color.read_night_bg_black));
            // Alpha 0 makes the new color drawable fully transparent, and the same happens in day
            // mode below.
            getBackground().setAlpha(0);
        } else {
            setBackgroundColor(getResources().getColor(R.color.white));
            getBackground().setAlpha(0);
        }
    }

    class ContentChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Shows the alert text as a toast instead. confirm releases the script waiting on the
            // alert, and returning true suppresses the default dialog.
            Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
            result.confirm();
            return true;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {

        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            Log.e("any", "onpage onProgressChanged..." + System.currentTimeMillis());
        }
    }

    public void setClickListener(ContentClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setContentView(ContentCallback contentView) {
        this.contentView = contentView;
    }

    public void changeImage(String id, String path) {
        // Both arguments are escaped so that a quote or backslash cannot end the JavaScript string
        // literal early.
        this.loadUrl("javascript:changeImageSrc('" + escapeJsString(id) + "','" + escapeJsString(path) + "')");
    }

    private static String escapeJsString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '/' || c == '.' || c == '_' || c == '-' || c == ':') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    public void changeTextSize2(int size) {
        // The size is an int, so it needs no escaping. For example, 16 is sent as '16px'.
        this.loadUrl("javascript:changeTextSize('" + size + "px');");
    }

    public void changeTextColor2(String color) {
        this.loadUrl("javascript:changeTextColor('" + escapeJsString(color) + "');");
        // Re-applies the background from the stored mode after the page colors change.
        setNightMode(AppPreferences.isReadModel(getContext()));
    }

    public void setContent2(int i, String content) {
        // content is inserted verbatim as the call argument, so it must already be a valid
        // JavaScript expression.
        this.loadUrl("javascript:setContent(" + content + ");");
    }

    // 不抢占焦点
    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // Always refuses focus requests.
        return false;
    }


}
