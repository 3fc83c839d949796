/*
 * ViewPager whose pages are FrameLayouts tagged with their position, holding an ImageView as child
 * 0 and a ProgressBar as child 1. The adapter asks the subclass to load a page when it is created
 * and to release it when it is destroyed. The subclass later pushes the image in with setBitmap,
 * which finds the page by its tag and hides the spinner. setPageCount sets the number of pages and
 * picks the starting page.
 */
package com.bratevel.common.img.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * 左右滑动的图片浏览控件, 每页一张图片和一个加载进度; 页面的加载、释放和切换交给子类.
 */
public abstract class ImageSlideCallback extends ViewPager {

	/**
	 * Read by the adapter's getCount. It is changed only in setPageCount, which notifies the
	 * adapter.
	 */
	private int pageCount;

	public ImageSlideCallback(Context context) {
		super(context);
		setAdapter(new SlideAdapter());
		setOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				onPageChanged(position);
			}
		});
	}

	/** 单击图片 */
	public abstract void onSingleTap();

	/** 页面加载状态变化 */
	public abstract void onPageLoadState(int index, boolean loading);

	/** 需要加载第 index 页 */
	public abstract void onLoadPage(int index);

	/** 切换到第 index 页 */
	public abstract void onPageChanged(int index);

	/** 第 index 页移出, 可释放图片 */
	public abstract void onReleasePage(int index);

	public void setPageCount(int count, int current) {
		pageCount = count;
		getAdapter().notifyDataSetChanged();
		setCurrentItem(current, false);
		// Called directly because setCurrentItem does not report a selection when the item is
		// already current, such as starting at 0.
		onPageChanged(current);
	}

	public int getCurrentIndex() {
		return getCurrentItem();
	}

	public void setBitmap(Bitmap bitmap, int index) {
		// findViewWithTag compares with equals, so the boxed index matches the position set in
		// instantiateItem. A page that does not exist right now gives null, and the bitmap is
		// dropped.
		View page = findViewWithTag(index);
		if (page == null) {
			return;
		}
		((ImageView) ((ViewGroup) page).getChildAt(0)).setImageBitmap(bitmap);
		// A null bitmap clears the image but leaves the spinner as it was.
		if (bitmap != null) {
			setLoading(index, false);
		}
	}

	public void setLoading(int index, boolean loading) {
		View page = findViewWithTag(index);
		if (page != null) {
			((ViewGroup) page).getChildAt(1).setVisibility(loading ? View.VISIBLE : View.GONE);
		}
		// The subclass is told about the state even when the page view no longer exists.
		onPageLoadState(index, loading);
	}

	class SlideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageCount;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page view itself is the adapter's key object.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			FrameLayout page = new FrameLayout(getContext());
			page.setTag(position);
			ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onSingleTap();
				}
			});
			// -1 is MATCH_PARENT, so the image fills the page. -2 is WRAP_CONTENT, which keeps the
			// spinner small and centred.
			page.addView(image, new FrameLayout.LayoutParams(-1, -1));
			ProgressBar progress = new ProgressBar(getContext());
			page.addView(progress, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
			container.addView(page);
			// Load is requested after the page is attached, so setBitmap can find it by its tag.
			onLoadPage(position);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
			onReleasePage(position);
		}
	}
}
