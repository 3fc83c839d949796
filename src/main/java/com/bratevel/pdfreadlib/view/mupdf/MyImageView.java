/*
 * An ImageView inside a RelativeLayout whose layout height can be stretched by drags, animated
 * back with a Scroller, or blended between the image's fitted height and the full view height.
 * dragHeight records the starting height once, collapse starts a 500 ms scroll back to it, and
 * computeScroll copies each scroll step into the layout height. setPage and setImageBitmap keep
 * the image and its centred rectangle in step, and the parallax setters only translate the view.
 */
package com.bratevel.pdfreadlib.view.mupdf;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

/**
 * ImageView whose height can be dragged and animated back to its full height with a Scroller.
 */
public class MyImageView extends ImageView implements View.OnClickListener {
	private int page = 0;
	private Bitmap image = null;
	private RectF viewRect = new RectF();
	private RectF imageRect = new RectF();
	private Scroller scroller;
	/**
	 * Height seen on the first dragHeight call; collapse and isFullHeight compare against it.
	 */
	private int fullHeight;

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context c) {
		scroller = new Scroller(c);
		this.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * viewRect默认为ImageView本身大小<br>
	 * imageRect：按照图片比例居中图片的位置<br>
	 */
	private void updateRects() {
		if (image == null) {
			imageRect.setEmpty();
			viewRect.setEmpty();
			return;
		}
		viewRect.set(0, 0, getWidth(), getHeight());
		// Example: a 600x1000 view and a 300x400 image give scale 2, scaled height 800 and offy
		// 100, so imageRect runs from 0,100 to 600,900.
		float scale = (float) getWidth() * 1.0f / (float) image.getWidth() ;
		float offy = (getHeight() - scale*image.getHeight()) / 2 ;
		imageRect.set(0, offy, getWidth(), getHeight()-offy);
	}

	private void setLayoutHeight(int intValue) {
		// The cast requires the parent to be a RelativeLayout; any other parent throws
		// ClassCastException.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.getLayoutParams();
		layoutParams.height = intValue;
		this.setLayoutParams(layoutParams);
	}

	public void dragHeight(int dy) {
		if (fullHeight == 0) {
			fullHeight = getHeight();
		}

		// 8 is View.GONE, and a gone view is left untouched.
		if (8 == getVisibility()) {
			return;
		} else {
			this.adjustHeight(dy);
		}

	}
	
	/**
	 *  paralax effect
	 */
	@SuppressLint("NewApi")
	public void setParallaxY(int dy){
		setTranslationY(dy * 0.4f);
		
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		if(scroller.computeScrollOffset()){
			setLayoutHeight(scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		this.image = bm;
		updateRects();
	}

	public void collapse() {
		if (8 == getVisibility()) {
			return;
		}
		int dy = fullHeight - getHeight();
		scroller.startScroll(0, getHeight(), 0, dy, 500);
		postInvalidate();
	}

	public void setPage(Bitmap pageImage, int index) {
		this.page = index;
		if (pageImage == null) {
			updateRects();
		} else {
			this.setImageBitmap(pageImage);
		}
	}

	public boolean isFullHeight() {
		return this.getHeight() == fullHeight;
	}

	public int getPage() {
		return page;
	}

	public void setTransition(float arg1) {
		if (image != null && (imageRect.isEmpty() || viewRect.isEmpty())) {
			updateRects();
		}
		
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.getLayoutParams();
		int w = (int)viewRect.width();
		// Linear blend: arg1 1 gives the full view height and 0 the fitted image height; with
		// heights 1000 and 800, arg1 0.5 gives 900.
		int h = (int) ((viewRect.height() - (viewRect.height()- imageRect.height())*(1-arg1)) );
		lp.height = h;
		lp.width = w;
		this.setLayoutParams(lp);


	}

	private void adjustHeight(int dy) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.getLayoutParams();
		layoutParams.height += dy;
		// Math.max keeps the height at or above fullHeight, so drags can only make it taller.
		layoutParams.height = Math.max(layoutParams.height, fullHeight);
		this.setLayoutParams(layoutParams);
	}
	
	/**
	 * parallax effect
	 */
	@SuppressLint("NewApi")
	public void setParallaxX(int dx){
		if(isShown() == true){
			setTranslationX(dx*0.6f);
		}
	}
}
