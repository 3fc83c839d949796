/*
 * Lays out one list row with the content filling the row and the menu just past its right edge; a
 * positive offset slides both left to reveal the menu.
 */
package com.bratevel.special.swipemenulistview;

import android.view.View;
import android.view.ViewGroup;

/**
 * 一行：内容在左，菜单藏在右侧，左滑时露出
 */
class SwipeMenuLayout extends ViewGroup {
	View contentView;
	SwipeMenuView menuView;
	int position;
	private int offset;

	SwipeMenuLayout(View contentView, SwipeMenuView menuView) {
		super(contentView.getContext());
		this.contentView = contentView;
		this.menuView = menuView;
		menuView.setLayout(this);
		addView(contentView);
		addView(menuView);
	}

	int getOffset() {
		return offset;
	}

	boolean isOpen() {
		return offset > 0;
	}

	/** 左移的距离，在0和菜单宽度之间 */
	void setOffset(int offset) {
		// The offset is clamped to 0..menu width: with a 200 px menu, 250 gives 200 and -30 gives
		// 0.
		this.offset = Math.max(0, Math.min(offset, menuView.getMenuWidth()));
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		ViewGroup.LayoutParams lp = contentView.getLayoutParams();
		// A positive fixed height in the content's layout params is honoured; otherwise the
		// content takes its natural height, and the menu matches it.
		int h = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		contentView.measure(widthMeasureSpec, h);
		int height = contentView.getMeasuredHeight();
		menuView.measure(MeasureSpec.makeMeasureSpec(menuView.getMenuWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = getMeasuredWidth();
		contentView.layout(-offset, 0, w - offset, contentView.getMeasuredHeight());
		// With width 720 and offset 200, the content spans -200..520 and the menu 520..720.
		menuView.layout(w - offset, 0, w - offset + menuView.getMenuWidth(), contentView.getMeasuredHeight());
	}
}
