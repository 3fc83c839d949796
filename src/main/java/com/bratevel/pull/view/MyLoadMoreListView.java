/*
 * Makes a ListView that adds a footer row and asks a PullLoadCallback to load more when the list
 * reaches its end. The list registers itself as its own scroll listener and passes events on to
 * the caller's listener. Each scroll event saves the total count and runs onReset, which requests
 * the stored URL when a callback is set, loading is enabled and the last row is visible.
 * onLoadComplete stores the next URL and shows the footer content only while a further page
 * exists.
 */
package com.bratevel.pull.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.bratevel.pull_library.R;

/**
 * 自定义底部加载更多的listview
 */
public class MyLoadMoreListView extends ListView implements AbsListView.OnScrollListener, FooterController {
    private int itemCount;
    private View footerView;
    private PullLoadCallback loadMoreListener;
    private String loadUrl = null;
    private OnScrollListener scrollListener;
    private boolean canLoadMore = false;

    public MyLoadMoreListView(Context context) {
        super(context);
        initView();
    }

    /**
     * 初始化脚标
     */
    private void initFooter() {
        // The whole inflated layout becomes the footer, but only its inner content view is kept,
        // so later calls hide or show that content while the footer row stays in the list.
        View footer = LayoutInflater.from(getContext()).inflate(R.layout.layout_pull_foot, null);
        footerView = footer.findViewById(R.id.pull_foot_content);
        // This runs from the constructors, so the footer is added before any adapter can be set.
        addFooterView(footer);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    private void initView() {
        // Goes through super because this class's setOnScrollListener override only saves the
        // caller's listener.
        super.setOnScrollListener(this);
        initFooter();
    }

    @Override
    public void attachPullView(PullLoadCallback listener) {
        this.loadMoreListener = listener;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The count includes the footer row: with 20 data rows it is 21, so onReset fires when
        // position 20, the footer, becomes visible.
        itemCount = totalItemCount;
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        onReset();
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

    public boolean isUrlEmpty() {
        return TextUtils.isEmpty(loadUrl);
    }

    public MyLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Override
    public void onReset() {
        if (loadMoreListener != null) {
            if (canLoadMore) {
                if (getLastVisiblePosition() == itemCount - 1) {
                    loadMoreListener.onLoadRequest(loadUrl);
                }
            }
        }
    }

    @Override
    public void setLoading(boolean isLoadMore) {
        this.canLoadMore = isLoadMore;
    }

    @Override
    public void onLoadComplete(String urlInfo) {
        this.loadUrl = urlInfo;
        canLoadMore = !isUrlEmpty();
        // GONE hides the footer content at the last page, while VISIBLE shows it again when a new
        // URL arrives.
        if (!isUrlEmpty()) {
            footerView.setVisibility(View.VISIBLE);
        } else {
            footerView.setVisibility(View.GONE);
        }
    }
}
