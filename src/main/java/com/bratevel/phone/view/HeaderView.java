/*
 * Shows AdBean images as ViewPager pages sized to the screen width, and stays hidden while the
 * list is empty. Each page is an ImageView tagged with its index. refreshImage serves a bitmap
 * from the soft-reference cache or starts one HeaderBitmapLoader per index, and imageCallback
 * finds the page by tag to set the result. Selecting a page also requests the following one, and
 * clicks go to the AdActionListener with that page's ad.
 */
package com.bratevel.phone.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bratevel.phone.bean.AdBean;
import com.bratevel.phone.util.DisplayUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 推荐页顶部的广告横幅：左右翻页，图片缓存到本地
 */
public class HeaderView extends FrameLayout {

	interface ImageCallback {
		void onImageLoaded(Bitmap bitmap, int index);
	}

	/**
	 * Keyed by ad index. The collector may clear a soft reference; a cleared entry counts as
	 * missing and is loaded again.
	 */
	Map<Integer, SoftReference<Bitmap>> bitmapCache = new HashMap<Integer, SoftReference<Bitmap>>();
	/**
	 * refreshImage starts a loader only for an index not in this map and never removes keys
	 * itself, so a present key blocks new loads for that index.
	 */
	Map<Integer, HeaderBitmapLoader> loadingTasks = new HashMap<Integer, HeaderBitmapLoader>();
	ImageCallback imageCallback = new ImageCallback() {
		@Override
		public void onImageLoaded(Bitmap bitmap, int index) {
			// Tags are boxed Integers and findViewWithTag compares with equals, so the index
			// matches. A page that was destroyed or not yet created is skipped.
			View page = pager.findViewWithTag(index);
			if (bitmap != null && page != null) {
				((ImageView) page).setImageBitmap(bitmap);
			}
		}
	};
	private ViewPager pager;
	private List<AdBean> ads = new ArrayList<AdBean>();
	private AdActionListener adListener;

	public HeaderView(Context context) {
		super(context);
		int width = DisplayUtil.getScreenWidth(context);
		// Height is the width divided by a fixed ratio, so a width of 1080 gives 523.
		setLayoutParams(new AbsListView.LayoutParams(width, (int) (width / 2.064516F)));
		pager = new ViewPager(context);
		pager.setAdapter(new AdPagerAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Preloads the next page; past the last index, refreshImage returns at once.
				refreshImage(position + 1);
			}
		});
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setVisibility(GONE);
	}

	public void setAdListener(AdActionListener adListener) {
		this.adListener = adListener;
	}

	public void setAds(List<AdBean> ads) {
		// Null becomes an empty list. The cache is cleared because indices now refer to new ads;
		// loadingTasks is left as it is.
		this.ads = ads == null ? new ArrayList<AdBean>() : ads;
		bitmapCache.clear();
		setVisibility(this.ads.isEmpty() ? GONE : VISIBLE);
		pager.getAdapter().notifyDataSetChanged();
		// HeaderRefreshTask runs later from the message queue, after the adapter change has been
		// posted.
		post(new HeaderRefreshTask(this));
	}

	Bitmap loadLocalBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/** 显示第 index 张图，没有缓存时下载 */
	void refreshImage(int index) {
		if (index < 0 || index >= ads.size()) {
			return;
		}
		SoftReference<Bitmap> cached = bitmapCache.get(index);
		if (cached != null && cached.get() != null) {
			imageCallback.onImageLoaded(cached.get(), index);
		} else if (!loadingTasks.containsKey(index)) {
			HeaderBitmapLoader task = new HeaderBitmapLoader(this, ads.get(index).url, index);
			loadingTasks.put(index, task);
			task.execute();
		}
	}

	private class AdPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return ads.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, so new ads
			// replace the old images.
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setTag(position);
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (adListener != null) {
						// position is fixed when the page is built, and the ad is read from the
						// current list at click time.
						adListener.onAdClicked(ads.get(position));
					}
				}
			});
			container.addView(image);
			refreshImage(position);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
