/*
 * Feeds page thumbnails to a TwoWayView, one item per page of the MuPDFCore. getView sizes each
 * preview from the point passed to getPreviewPoint, doubling the width for spread items, then
 * shows a bitmap cached in LoadPreviewBmp or asks it to load one. notificationLoadComplete draws a
 * result into whichever view carries that page index as its tag, falling back to the holder's
 * view. setCurrentlyViewing highlights the current page and refreshes the list.
 */
package com.bratevel.view.mupdf;

import android.content.Context;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFCore;
import com.bratevel.handler.mupdf.LoadPreviewBmp;
import com.bratevel.handler.mupdf.PDFPVPageBean;

public class PDFPreviewPagerAdapter extends BaseAdapter {

	private static final String TAG = PDFPreviewPagerAdapter.class
			.getSimpleName();

	private int currentlyViewing;
	private Context mContext;
	private LayoutInflater inflater;
	private MuPDFCore mCore;
	private Point mPreviewSize;
	private LoadPreviewBmp lbmp;
	private TwoWayView mTwov;

	public PDFPreviewPagerAdapter(Context context, MuPDFCore core,
			LoadPreviewBmp lbmp, TwoWayView twov) {
		mContext = context;
		mCore = core;
		this.lbmp = lbmp;
		this.mTwov = twov;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// With no core the list is empty.
		return mCore == null ? 0 : mCore.countPages();
	}

	public int getCurrentlyViewing() {
		return this.currentlyViewing;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public RectF getPageRectF(Point p) {
		Log.e(ViewHolder.class.getSimpleName(), "getPageRectF: " + p);
		RectF rt = new RectF();
		rt.set(0, 0, p.x, p.y);
		return rt;
	}

	public RectF getPageRectF(RectF rt) {
		RectF t = new RectF();
		// Doubles the width for landscape spreads, so 100x140 becomes 200x140.
		t.set(0, 0, rt.right * 2, rt.bottom);
		return t;
	}

	public void getPreviewPoint(Point p) {
		mPreviewSize = p;
		Log.e(ViewHolder.class.getSimpleName(), "point:  " + mPreviewSize);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_previewpage, null);
			vHolder = new ViewHolder(convertView);
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}
		// Items are single width when pages are not shown as spreads, for the first item, and for
		// the item at half the single-page count; every other item gets double width. Until a
		// preview size is known, the inflated layout params stay.
		if ((!lbmp.getDisplayPages()) || position == 0
				|| position == lbmp.countSinglePages() / 2) {
			if (mPreviewSize != null) {
				vHolder.preview.setLayoutParams(new LinearLayout.LayoutParams(
						mPreviewSize.x, mPreviewSize.y));
			}
		} else {
			if (mPreviewSize != null) {

				vHolder.preview.setLayoutParams(new LinearLayout.LayoutParams(
						mPreviewSize.x * 2, mPreviewSize.y));
			}
		}
		// The tag lets notificationLoadComplete find this view by page index, and clearing the
		// bitmap stops a reused view from showing an earlier page.
		vHolder.preview.setTag(position);
		vHolder.previewPageLinearLayout.setBackgroundColor(0);
		vHolder.preview.setPreviewPDFPVBmp(null, null);
		PDFPVPageBean pb = this.lbmp.getBitmapByIndex(position, false);
		if (pb == null) {
			lbmp.loadBmp(position, vHolder);
		} else if (mPreviewSize != null) {
			notificationLoadComplete(position, pb, vHolder);
		}
		vHolder.previewPageNumber.setText(String.valueOf(position + 1));
		if (getCurrentlyViewing() == position) {
			vHolder.previewPageLinearLayout.setBackgroundColor(mContext
					.getResources().getColor(R.color.color_12));
		} else {
			vHolder.previewPageLinearLayout.setBackgroundColor(0);
		}
		return convertView;
	}

	public void loadPreview(int position) {
		lbmp.loadBmp(position, null);
	}

	public void notificationLoadComplete(int index, PDFPVPageBean bm,
			Object obj) {
		if (mPreviewSize != null) {
			ViewHolder vHolder = (ViewHolder) obj;
			RectF t = getPageRectF(mPreviewSize);
			if (bm.isIslandscape()) {
				t = getPageRectF(t);
			}
			// The view is looked up by index because the holder may have been rebound to another
			// position by the time loading completes.
			PDFPreviewView v = (PDFPreviewView) mTwov.findViewWithTag(index);
			if (v != null) {
				v.setPreviewPDFPVBmp(bm, t);
			} else {
				vHolder.preview.setPreviewPDFPVBmp(bm, t);
			}
		}
	}

	public void setCurrentlyViewing(int position) {
		this.currentlyViewing = position;
		notifyDataSetChanged();
	}

	public static class ViewHolder {
		public int position = 0;
		public PDFPreviewView preview = null;
		TextView previewPageNumber = null;
		LinearLayout previewPageLinearLayout = null;

		ViewHolder(View view) {
			preview = (PDFPreviewView) view
					.findViewById(R.id.preview_page_image_view);
			previewPageNumber = (TextView) view
					.findViewById(R.id.preview_page_number);
			previewPageLinearLayout = (LinearLayout) view
					.findViewById(R.id.preview_page_layout);
		}
	}

}
