/*
 * On a confirmed single tap over the image, switches the overlay view between visible and gone.
 * The tap is consumed even when there is no overlay.
 */
package com.bratevel.reader.epub;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 看图时单击：显示或隐藏覆盖在图片上的视图
 */
class GestureListener extends GestureDetector.SimpleOnGestureListener {
	final MyImageView imageView;

	GestureListener(MyImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		View overlay = imageView.overlayView;
		if (overlay != null) {
			overlay.setVisibility(overlay.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		}
		return true;
	}
}
