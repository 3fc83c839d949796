/*
 * Footer that follows the pull gesture by moving its content view vertically. setOffset fixes the
 * resting translation, and onPullProgress moves the content up from that base as the pull grows.
 */
package com.bratevel.pull.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class RefreshFootView extends LinearLayout implements
        PullToRefreshView.PullStateListener {

    private int offset = 0;
    private View contentView;
    private ProgressBar progressBar;
    private TextView tipText;

    public RefreshFootView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public RefreshFootView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public int getState() {
        return 0;
    }

    @Override
    public void onRefreshing(boolean isLoading) {

    }

    @Override
    public void onStateChanged(int state) {

    }

    @Override
    public void onPullProgress(int offset, int value, int maxValue) {
        // The integer division runs first, so the move is four fifths of the pull rounded down to
        // a multiple of four. For example, offset 100 and value 52 give 52 / 5 = 10, times 4 = 40,
        // so the translation is 60.
        contentView.setTranslationY(this.offset - value / 5 * 4);
    }

    /**
     * Also applies the translation at once, so the footer sits at its resting position before any
     * pull happens.
     */
    public void setOffset(int offset) {
        this.offset = offset;
        contentView.setTranslationY(this.offset);
    }
}
