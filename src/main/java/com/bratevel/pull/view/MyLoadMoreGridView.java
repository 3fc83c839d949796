/*
 * Makes a GridView that asks an attached PullLoadCallback for the next page once the last item is
 * on screen. The grid registers itself as its own scroll listener and passes every event on to any
 * listener the caller set, so callers still get scroll events. Each scroll event saves the total
 * item count and then runs onReset, which sends the stored URL as a load request if loading is
 * allowed. onLoadComplete stores the next URL and allows further loading only when that URL is
 * non-empty.
 */
package com.bratevel.pull.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

/**
 * 自定义滚动到底部加载更多的gridview
 */
public class MyLoadMoreGridView extends GridView implements AbsListView.OnScrollListener, FooterController {
    private int itemCount;
    private String loadUrl = null;
    private PullLoadCallback loadMoreListener;
    private OnScrollListener scrollListener;
    private boolean canLoadMore = false;

    public MyLoadMoreGridView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Calls the superclass directly because the overridden setOnScrollListener only stores the
        // caller's listener and would never register this view with AbsListView.
        super.setOnScrollListener(this);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        setVerticalScrollBarEnabled(false);
    }

    @Override
    public void onReset() {
        // canLoadMore is not cleared here, so every scroll event while the grid is at the bottom
        // sends another request until setLoading or onLoadComplete changes it.
        if (loadMoreListener != null && canLoadMore) {
            // For example, with 20 items a request fires only when position 19 is the last one
            // visible.
            if (getLastVisiblePosition() == itemCount - 1) {
                loadMoreListener.onLoadRequest(loadUrl);
            }
        }
    }

    /**
     * 判断url是否为空控制加载状态
     */
    public boolean isUrlEmpty() {
        return TextUtils.isEmpty(loadUrl);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        //滚动中保存数据
        itemCount = totalItemCount;
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        onReset();
        Log.e("msg", "view...." + firstVisibleItem);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        this.scrollListener = l;
    }

    public MyLoadMoreGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Override
    public void setLoading(boolean isLoadMore) {
        this.canLoadMore = isLoadMore;
    }

    @Override
    public void onLoadComplete(String url) {
        this.loadUrl = url;
        // A null or empty URL disables loading, which stops requests at the last page.
        canLoadMore = !isUrlEmpty();
    }

    @Override
    public void attachPullView(PullLoadCallback listener) {
        this.loadMoreListener = listener;
    }

    public boolean isLoadMoreEnabled() {
        return true;
    }

}
