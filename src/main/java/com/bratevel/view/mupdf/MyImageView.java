/*
 * An image view whose height can be grown, animated back to a remembered original, or interpolated
 * between the view's full size and its bitmap's fitted height. changeSize records the first
 * measured height as realHeight and adds deltas to the height, never going below it. resetLayout
 * drives a Scroller that computeScroll feeds into updateLayout. The layout params must be
 * RelativeLayout.LayoutParams, or the casts fail.
 */
package com.bratevel.view.mupdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

public class MyImageView extends ImageView implements View.OnClickListener {

	private Scroller mScroller;
	private int page = 0;

	private Bitmap bmp = null;
	private RectF sourRt = new RectF();
	private RectF realRt = new RectF();
	
	private int realHeight;


	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initview(context);
	}

	private void handlerRectF() {
		if (bmp == null) {
			realRt.setEmpty();
			sourRt.setEmpty();
		} else {
			sourRt.set(0, 0, getWidth(), getHeight());

			// radio scales the bitmap to the view width, and y is the margin above and below the
			// centred result; a 1000x2000 view and a 500x600 bitmap give radio 2 and y 400, so
			// realRt spans 400 to 1600.
			float radio = 1f * getWidth() / bmp.getWidth();
			float y = (getHeight() - radio * bmp.getHeight()) / 2;

			realRt.set(0, y, getWidth(), getHeight() - y);
		}
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	private void initview(Context context) {
		mScroller = new Scroller(context);
		setOnClickListener(this);
	}

	private void setLayout(int height) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
		lp.height = lp.height + height;
		lp.height = Math.max(lp.height, realHeight);
		setLayoutParams(lp);
	}

	private void updateLayout(int height) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
		lp.height = height;
		setLayoutParams(lp);
	}

	public void changeLeft(int top) {
		if (isShown()) {
			setTranslationX(top * 0.6f);
		}
	}

	public void changeSize(int height) {
		if (0 == realHeight) {
			realHeight = getHeight();
		}
		if (View.GONE != getVisibility()) {
			setLayout(height);
		}
	}

	public void changeTop(int top) {
		setTranslationY(top * 0.4f);
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		if (mScroller.computeScrollOffset()) {
			updateLayout(mScroller.getCurrY());
			postInvalidate();
		}
	}

	public int getPage() {
		return page;
	}

	public boolean isReset() {
		return (getHeight() == realHeight);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public void resetLayout() {
		if (View.GONE != getVisibility()) {
			int disHeight = (realHeight - getHeight());

			// Animates from the current height by the remaining difference over 500 ms;
			// computeScroll applies each step through updateLayout.
			mScroller.startScroll(0, getHeight(), 0, disHeight, 500);
			postInvalidate();
		}
	}

	public void setBitmap(Bitmap bm, int page) {
		this.page = page;

		if (bm == null) {
			setImageResource(R.drawable.pv_logo_full);
			handlerRectF();
		} else {
			setImageBitmap(bm);
		}
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		bmp = bm;
		handlerRectF();
	}

	public void updateScaleLayout(float scale) {
		if (bmp != null && (realRt.isEmpty() || sourRt.isEmpty())) {
			handlerRectF();
		}

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
		int sourWidth = (int) sourRt.width();
		// Interpolates between the full view height at scale 1 and the fitted bitmap height at
		// scale 0; with heights 2000 and 1200, scale 0.5 gives 2000 - 0.5 * 800 = 1600.
		lp.height = (int) (sourRt.height() - (1f - scale) * (sourRt.height() - realRt.height()));
		lp.width = sourWidth;
		setLayoutParams(lp);
	}
}
