/*
 * List view with a fixed header and footer that asks a listener for the next page once the last
 * row comes into view. setUrl arms a one-shot request whenever the url is non-empty. onScroll
 * fires that request once when the last position becomes visible and then disarms itself until
 * setUrl is called again.
 */
package com.bratevel.newtoreader.view;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.newcustom.view.MyMaskImageView;

/**
 * 带头部和尾部的listview，滚动到底部时通过监听加载url对应的下一页
 */
public class MyHeaderListView extends ListView implements AbsListView.OnScrollListener {

    private OnLoadMoreListener listener;
    /**
     * True between a setUrl with a non-empty url and the load request it triggers.
     */
    private boolean loadPending = false;
    private String url = null;
    int headerHeight = 0;

    public MyHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configure();
        addHeader();
        addFooter();
    }

    /**
     * Parses the legacy SDK string and returns 0 if parsing fails, in which case configure leaves
     * the over-scroll mode alone.
     */
    private int getSdkVersion() {
        int sdkint = 0;

        try {
            sdkint = Integer.valueOf(Build.VERSION.SDK);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return sdkint;
    }

    private void addFooter() {
        View footView = LayoutInflater.from(getContext()).inflate(R.layout.scroll_listview_footer, null);
        addFooterView(footView);
        footView.getViewTreeObserver().addOnGlobalLayoutListener(new PushActivityAction(this, footView));
    }

    private void addHeader() {

        View headView = LayoutInflater.from(getContext()).inflate(R.layout.scroll_listview_header_ectype, null);
        ((MyMaskImageView) headView.findViewById(R.id.comment_reader_title_pic)).setMaskResource(R.drawable.ic_top_quan,
                true);
        addHeaderView(headView);
    }

    private void configure() {
        // setOverScrollMode exists from API 9 on, hence the check for a version above 8.
        if (getSdkVersion() > 8) {
            setOverScrollMode(OVER_SCROLL_NEVER);
        }
        setFadingEdgeLength(0);
        setFocusable(false);
        setOnScrollListener(this);
    }

    public boolean hasNoUrl() {
        return TextUtils.isEmpty(url);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (listener != null && loadPending) {
            // totalItemCount includes the header and footer, so this holds once the footer is the
            // last visible row. For example, with 10 data rows the total is 12, and the request
            // fires when the last visible position is 11.
            if (getLastVisiblePosition() == totalItemCount - 1) {
                listener.onLoadMore(url);
                // Disarms the request so that later scroll callbacks do not ask for the same page
                // again.
                loadPending = false;
            }
        }
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    public void setListener(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    public interface OnLoadMoreListener {
        void onLoadMore(String url);
    }

    public void setUrl(String url) {
        this.url = url;
        // A null or empty url disarms any pending request.
        loadPending = !hasNoUrl();
    }

}
