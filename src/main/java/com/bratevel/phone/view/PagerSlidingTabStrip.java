/*
 * A strip of equal-width text tabs, one per ViewPager page, built from the adapter's count and
 * titles in setViewPager. A tab click goes to PagerTabClickListener with its index. The strip's
 * page listener stores the scroll position and offset to slide a bottom bar between tabs in
 * onDraw, and recolors tabs when a page is selected.
 */
package com.bratevel.phone.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratevel.mobilefordooland.reader.R;

/**
 * ViewPager 上方的标签条：每页一个标题，点击切页，选中页标题变红，下方画指示线
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	ViewPager pager;
	private LinearLayout tabsContainer;
	private int currentPosition;
	private float currentOffset;
	private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int indicatorHeight;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		// HorizontalScrollView skips onDraw by default, and the bar is drawn there.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
		indicatorPaint.setColor(getResources().getColor(R.color.red));
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// Replaces any page change listener set earlier on the pager. The adapter must be set
		// before this call, because its count and titles build the tabs.
		pager.setOnPageChangeListener(new PageListener());
		tabsContainer.removeAllViews();
		int count = pager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tab.setFocusable(true);
			tab.setOnClickListener(new PagerTabClickListener(this, i));
			// Zero width with weight 1 gives every tab the same width, stretched over the strip by
			// setFillViewport.
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0F));
		}
		currentPosition = pager.getCurrentItem();
		updateTabColors();
	}

	/** 标签 */
	public View getTab(int position) {
		return tabsContainer.getChildAt(position);
	}

	private void updateTabColors() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			// Colors follow the pager's current item, not currentPosition, which changes while
			// scrolling.
			int color = i == pager.getCurrentItem() ? R.color.red : R.color.gray;
			tab.setTextColor(getResources().getColor(color));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = tabsContainer.getChildAt(currentPosition);
		if (tab == null) {
			return;
		}
		float left = tab.getLeft();
		float right = tab.getRight();
		View next = tabsContainer.getChildAt(currentPosition + 1);
		// During a swipe the bar slides toward the next tab by the offset. Tabs at 0 to 200 and
		// 200 to 400 with offset 0.25 give a bar from 50 to 250.
		if (next != null && currentOffset > 0) {
			left += (next.getLeft() - left) * currentOffset;
			right += (next.getRight() - right) * currentOffset;
		}
		// The bar sits along the bottom edge, 2dp high.
		canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			currentPosition = position;
			currentOffset = positionOffset;
			invalidate();
		}

		@Override
		public void onPageSelected(int position) {
			updateTabColors();
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}
}
