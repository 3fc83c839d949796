/*
 * Draws a horizontal page-progress slider: a row of tick dots, a round thumb bitmap painted in
 * code, and a "current/max" label under it. Its size and track come from the screen width when it
 * is built. Dragging moves the thumb by each move's horizontal change, works out progress from the
 * thumb centre and reports it to the ProgressListener, and lifting the finger sends
 * onStopTracking.
 */
package com.bratevel.reader.epub;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bratevel.reader.util.AppInfo;

/**
 * 阅读器进度条
 */
public class MyBarView extends View {
	private Paint paint;
	private float touchX;
	private int barWidth;
	private int progress = 0;// 进度
	private int maxProgress = 100;// 最大值
	private int padding = 20;// 左右Padding值
	private int trackHeight;
	private int topOffset = 0;
	private int tickCount = 20;
	private int tickRadius = 2;
	private int thumbWidth;
	private int thumbHeight;
	private Bitmap thumbBitmap;
	/**
	 * Track from the thumb's half-width plus padding on each side. For example, a 1080 px screen
	 * with a 28 px thumb gives a left of 34 and a right of 1046, so the track is 1012 wide.
	 */
	private RectF trackRect = null;
	private RectF thumbRect = null;
	private ProgressListener listener;

	public MyBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initBar();
	}

	public MyBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initBar();
	}

	public MyBarView(Context context) {
		super(context);
		initBar();
	}

	/**
	 * The thumb's centre can only travel between trackRect.left and trackRect.right. Those two
	 * points stand for progress 0 and maxProgress.
	 */
	private void initBar() {
		barWidth = AppInfo.screenWidth;
		thumbBitmap = createThumbBitmap();
		thumbWidth = thumbBitmap.getWidth();
		thumbHeight = thumbBitmap.getHeight();
		trackRect = new RectF(thumbWidth / 2 + padding, topOffset, barWidth
				- (padding + thumbWidth / 2), trackHeight + topOffset);
		thumbRect = new RectF(padding, 0, padding + thumbWidth, thumbHeight);
		paint = new Paint();
		paint.setColor(0xff9f7a46);
		paint.setTextSize(20);
		paint.setAntiAlias(true);
	}

	/**
	 * 进度圈
	 * @return 图片
	 */
	private Bitmap createThumbBitmap() {
		Bitmap bitmap = Bitmap.createBitmap(28, 28, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(0xffffffff);
		c.drawCircle(14, 14, 14, paint);
		paint.setColor(0xff4b300f);
		c.drawCircle(14, 14, 11, paint);
		paint.setColor(0xff9f7a46);
		c.drawCircle(14, 14, 3, paint);
		c.save(Canvas.ALL_SAVE_FLAG);
		c.restore();
		return bitmap;
	}

	/**
	 * Draws count + 1 dots evenly from trackBounds.left to width - trackBounds.left. With width
	 * 1080, left 34 and count 20, the step is 50.6, so the last dot lands at 1046.
	 */
	private static void drawTicks(Canvas canvas, int count, float width,
			RectF trackBounds, float y, int radius, Paint p) {
		final float increment = (width - (2 * trackBounds.left))
				/ (float) count;
		for (int i = 0; i <= count; i++) {
			canvas.drawCircle((i * increment) + trackBounds.left, y, radius, p);
		}
	}

	private float getThumbMinX() {
		return trackRect.left - (thumbWidth / 2);
	}

	/**
	 * Reads the current maxProgress, so a later setMaxProgress leaves the thumb where it is until
	 * this is called again. In the general case, p=50 of 100 on the 1012 px track gives left =
	 * 0.5*1012 + 34 - 14 = 526, which centres the thumb at 540.
	 */
	public final void setProgress(int p) {
		if (maxProgress == p) {
			thumbRect.left = trackRect.right - (thumbWidth / 2);
		} else if (p == 1) {
			thumbRect.left = getThumbMinX();
		} else {
			float x = (p * 1.0f / maxProgress) * trackRect.width()
					+ trackRect.left - (thumbWidth / 2);
			thumbRect.left = x;
		}
		this.progress = p;
		// Rebuilds the right edge from the new left so the thumb keeps its width.
		thumbRect.set(thumbRect.left, thumbRect.top, thumbRect.left
				+ thumbWidth, thumbRect.bottom);
		invalidate();
	}

	public final void setListener(ProgressListener listener) {
		this.listener = listener;
	}

	public final void setMaxProgress(int m) {
		maxProgress = m;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Shows at least 1, which matches setProgress placing p=1 at the start of the track.
		String text = new StringBuilder(
				String.valueOf(Math.max(progress, 1)))
				.append("/").append(maxProgress).toString();
		drawTicks(canvas, tickCount, barWidth, trackRect, thumbHeight / 2,
				tickRadius, paint);
		canvas.drawBitmap(thumbBitmap, null, thumbRect, null);
		// Centres the label by assuming 10 px per character. For "50/100", x = (1080 - 60) / 2 =
		// 510.
		canvas.drawText(text, (barWidth - (text.length()) * 10) / 2,
				thumbRect.bottom + 16, paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the parent's measure specs. The extra 16 px below the thumb is the space for the
		// label baseline used in onDraw.
		setMeasuredDimension(barWidth, (int) (thumbRect.height() + 16));
	}

	/**
	 * 进度更新
	 * 
	 * @param x
	 *            偏移值
	 */
	private void updateProgress(float x) {
		// The offset is truncated to whole pixels, so very small moves do not shift the thumb at
		// all.
		thumbRect.offset((int) x, 0);
		// Clamps only the edge on the side the thumb is moving toward, then rebuilds the other
		// edge so the width stays thumbWidth.
		if (x < 0) {
			thumbRect.left = Math.max(getThumbMinX(), thumbRect.left);
			thumbRect.set(thumbRect.left, thumbRect.top,
					thumbRect.left + thumbWidth, thumbRect.bottom);
		} else {
			thumbRect.right = Math.min(trackRect.right + (thumbWidth / 2),
					thumbRect.right);
			thumbRect.set(thumbRect.right - thumbWidth, thumbRect.top,
					thumbRect.right, thumbRect.bottom);
		}

		// Reverses the mapping in setProgress. A centre of 540 gives (540 - 34) / 1012 * 100 = 50.
		// The cast truncates, so results fall in 0..maxProgress.
		progress = (int) ((thumbRect.centerX() - trackRect.left) * 1.0f
				/ trackRect.width() * maxProgress);
		invalidate();
		if (listener != null) {
			listener.onProgressChanged(progress);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Each move applies only the change since the last event, so the thumb moves with the
		// finger without jumping to the touch point.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE: {
			float offset = event.getX() - touchX;
			updateProgress(offset);
			touchX = event.getX();
		}
			break;
		case MotionEvent.ACTION_UP:
			if (listener != null) {
				listener.onStopTracking();
			}
			break;
		default:
			break;
		}

		// Always consumes the event, so this view keeps getting MOVE and UP after the DOWN.
		return true;
	}
}
