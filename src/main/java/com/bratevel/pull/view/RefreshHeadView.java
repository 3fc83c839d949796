/*
 * Header that shows pull feedback through a tip text and a RingView. The owner reports state
 * changes, which set the text, and pull progress, which scales and fills the ring. onRefreshing
 * starts the ring spinning or resets it. The children are bound by id in onFinishInflate, so the
 * view must be inflated from a layout that holds those ids before any callback arrives.
 */
package com.bratevel.pull.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratevel.pull.view.PullToRefreshView.PullStateListener;
import com.bratevel.pull_library.R;

public class RefreshHeadView extends LinearLayout implements PullStateListener {

	/**
	 * Starts at -1, and onRefreshing(false) sets it back to -1, so the next reported state is
	 * never treated as a repeat.
	 */
	private int state = -1;

	private TextView tipText;
	private RingView ring;
	private View arrow;

	public RefreshHeadView(Context context) {
		super(context);
	}

	@Override
	public void onPullProgress(int offset, int value, int maxValue) {

		if (value == maxValue) {
			return;
		}
		// 正在刷新, 屏蔽滑动缓慢上移动画
		if (state == PullStateListener.STATE_REFRESHING) {
			return;
		}
		// The ratio is capped at 1, and the ring fills inversely to it. For example, value 30 and
		// maxValue 120 give 0.25, so the ring is scaled to a quarter and its progress is set to
		// 0.75.
		float percent = Math.min(value * 1.00f / maxValue, 1);

		ring.setProgress(1.00f - percent);
		ring.setScaleX(percent);
		ring.setScaleY(percent);

	}

	@Override
	public int getState() {
		return state;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		tipText = (TextView) findViewById(R.id.refresh_tip);
		ring = (RingView) findViewById(R.id.refresh_ring);
		arrow = findViewById(R.id.refresh_arrow);
	}

	public RefreshHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		return;
	}

	@Override
	public void onStateChanged(int state) {

		// Repeated states return early, so the text is not reset and the ring is not stopped again
		// on every move.
		if (this.state == state) {
			return;
		}
		if (state == PullStateListener.STATE_REFRESHING) {
			tipText.setText("正在加载中");
		} else if (state == PullStateListener.STATE_RELEASE) {
			tipText.setText("松开后刷新");
		} else {
			// Any state other than refreshing or release stops the spinning ring.
			ring.stopAnimation();
			tipText.setText("下拉刷新");
		}
		this.state = state;

	}

	@Override
	public void onRefreshing(boolean isRefreshing) {

		if (isRefreshing) {
			ring.setProgress(1.00f);
			ring.setScaleX(1.0f);
			ring.setScaleY(1.0f);
			ring.startAnimation();
		} else {
			// Clearing the state lets the next pull set its tip text again, even if that state
			// matches the one seen before refreshing.
			this.state = -1;
			ring.resetAnimation();
		}
	}

}
