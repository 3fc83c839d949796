/*
 * Blurs a bitmap cheaply by shrinking it to one eighth per side with filtering and scaling it back
 * up to its original size.
 */
package com.bratevel.com.afinal.init;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 模糊图片（缩小再放大）
 */
public class BlurBitmapUtil {
	private static final int SCALE = 8;

	public static Drawable BlurImages(Bitmap bitmap, Context context) {
		// For example, a 100×50 bitmap becomes 12×6 and then 100×50 again. Math.max keeps tiny
		// images from reaching a zero size, which createScaledBitmap rejects.
		int w = Math.max(1, bitmap.getWidth() / SCALE);
		int h = Math.max(1, bitmap.getHeight() / SCALE);
		Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true);
		Bitmap blurred = Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
		return new BitmapDrawable(context.getResources(), blurred);
	}
}
