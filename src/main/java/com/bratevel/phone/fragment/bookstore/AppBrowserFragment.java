/*
 * Shows a web page inside the fragment, with a title bar, a back icon and a loading indicator.
 * onCreate reads the optional "title" argument. initViews then sets the title, turns on
 * JavaScript, pinch zoom without on-screen controls and fit-to-width layout, and loads the "url"
 * argument. The inner WebViewClient records each page's URL as it starts and pushes it onto
 * urlHistory whenever a link is followed. The loading view shows from page start until page
 * finish.
 */
package com.bratevel.phone.fragment.bookstore;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class AppBrowserFragment extends BaseFragment {
    private TextView titleView;
    /**
     * Set in onCreate; when it is null or empty, initViews leaves the layout's own title text in
     * place.
     */
    private String title;
    private WebView webView;
    /**
     * URLs of pages left by following a link, oldest first; only shouldOverrideUrlLoading adds to
     * it.
     */
    private List<String> urlHistory = new ArrayList();
    /**
     * URL of the page most recently started. It starts empty, so a link followed before any page
     * has started adds nothing to urlHistory.
     */
    private String currentUrl = "";
    private View loadingView;

    @Override
    protected void initViews() {
        super.initViews();
        titleView = (TextView) findView(R.id.title_middle_tv);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        webView = (WebView) findView(R.id.fr_web_v);
        loadingView = findView(R.id.web_layout_pb);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Passing false clears only the in-memory cache; cached files on disk are kept.
        webView.clearCache(false);
        webView.setWebViewClient(new BrowserWebViewClient());
        findView(R.id.title_left_iv).setOnClickListener(backClickListener);
        // Unlike onCreate, this reads the arguments bundle without a null check, so it must be
        // present, and its "url" entry is loaded as given.
        String urlString = getArguments().getString("url");
        webView.loadUrl(urlString);
    }

    /**
     * Built when the fragment is constructed, so it already exists when initViews attaches it to
     * the title bar's left icon.
     */
    private View.OnClickListener backClickListener = new AppBrowserBackListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        if (data != null) {
            title = data.getString("title");
        }
    }

    @Override
    public View createContentView() {
        return inflater.inflate(R.layout.fragment_app_browser, null);
    }

    class BrowserWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            currentUrl = url;
            loadingView.setVisibility(View.VISIBLE);
        }

        /**
         * Saves the page being left, then loads the new URL in this same WebView. Returning true
         * tells the WebView the app has handled the navigation. Example: on page A, tapping a link
         * to B makes urlHistory [A], and onPageStarted then sets currentUrl to B.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!TextUtils.isEmpty(currentUrl)) {
                urlHistory.add(currentUrl);
            }
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // onPageStarted shows the view again for every new load, including links followed from
            // this page.
            loadingView.setVisibility(View.GONE);
        }
    }
}
