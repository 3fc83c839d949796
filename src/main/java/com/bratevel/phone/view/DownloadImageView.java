/*
 * Draws a circular progress ring over the normal image. setProgress clamps to 0 to 100 and
 * redraws; onDraw paints a full base ring and then an arc proportional to progress. Both paints
 * use the same 2dp stroke, and their colors can be changed at run time.
 */
package com.bratevel.phone.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 下载按钮：图片外圈画下载进度（0~100）
 */
public class DownloadImageView extends ImageView {

	private int progress;
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public DownloadImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float stroke = 2 * getResources().getDisplayMetrics().density;
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(stroke);
		ringPaint.setColor(0xFFDDDDDD);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(stroke);
		progressPaint.setColor(0xFFE60012);
	}

	/** 进度 0~100 */
	public void setProgress(int progress) {
		// Out-of-range values are clamped: 150 becomes 100 and -5 becomes 0.
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	public int getProgress() {
		return progress;
	}

	/** 进度的颜色 */
	public void setProgressColor(int color) {
		progressPaint.setColor(color);
		invalidate();
	}

	/** 底圈的颜色 */
	public void setColor(int color) {
		ringPaint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// At 0 neither ring is drawn, not even the base ring, so only the image shows.
		if (progress <= 0) {
			return;
		}
		float half = progressPaint.getStrokeWidth() / 2;
		// Inset by half the stroke so the line stays inside the view bounds.
		oval.set(half, half, getWidth() - half, getHeight() - half);
		canvas.drawArc(oval, 0, 360, false, ringPaint);
		// Starts at the top (-90 degrees) and runs clockwise. Progress 25 sweeps 90 degrees, and
		// dividing by 100f keeps fractions, so 33 gives 118.8.
		canvas.drawArc(oval, -90, 360 * progress / 100f, false, progressPaint);
	}
}
