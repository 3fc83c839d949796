/*
 * A vertical RecyclerView that installs a LinearLayoutManager in every constructor and answers
 * whether its first item sits flush at the top. The FooterController callbacks have empty bodies,
 * and the scroll listener only forwards to its superclass.
 */
package com.bratevel.pull.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 自定义recyclerView
 */
public class MyRecyclerView extends RecyclerView implements FooterController {
    private LinearLayoutManager layoutManager;

    public MyRecyclerView(Context context) {
        super(context);
        initLayoutManager(context);
    }

    private void initLayoutManager(Context context) {
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        setLayoutManager(layoutManager);
    }

    @Override
    public void onReset() {

    }

    @Override
    public void attachPullView(PullLoadCallback listener) {

    }

    @Override
    public void setLoading(boolean isLoadMore) {

    }

    /**
     * Returns false unless adapter position 0 is the first visible item; it then checks that child
     * 0 starts at y 0, flush with the view's edge, with no padding allowed for.
     */
    public boolean isAtTop() {
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        if (firstVisibleItemPosition != 0) {
            return false;
        }
        View firstChild = getChildAt(firstVisibleItemPosition);
        return firstChild.getTop() == 0;
    }

    @Override
    public void onLoadComplete(String urlInfo) {

    }

    /**
     * Unlike the one-argument constructor, the inflation constructors also add the scroll listener
     * and declare that adapter changes do not alter this view's own size.
     */
    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new RecyclerScrollListener());
        setHasFixedSize(true);
        initLayoutManager(context);
    }

    public MyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnScrollListener(new RecyclerScrollListener());
        setHasFixedSize(true);
        initLayoutManager(context);
    }

    class RecyclerScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
    }

}
