/*
 * Plays a GIF resource in a loop by drawing an android.graphics.Movie frame in each onDraw and
 * requesting the next frame while visible. The view measures to the GIF's size and centers the
 * frame. If decoding yields null, it measures normally and draws nothing.
 */
package com.bratevel.phone.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.bratevel.mobilefordooland.reader.R;

/**
 * 加载中转圈：播放 raw/loading.gif
 */
public class GifMovieView extends View {

	private Movie movie;
	private long movieStart;

	public GifMovieView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Movie frames are drawn into a software layer rather than a hardware-accelerated one.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
		movie = Movie.decodeStream(getResources().openRawResource(R.raw.loading));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (movie == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec), resolveSize(movie.height(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		// 0 means not started; the first drawn frame sets the time base.
		if (movieStart == 0) {
			movieStart = now;
		}
		// A GIF reporting 0 duration would break the modulo, so 1000 ms is used instead. With
		// duration 800 and 2000 ms elapsed, the frame time is 400.
		int duration = movie.duration() > 0 ? movie.duration() : 1000;
		movie.setTime((int) ((now - movieStart) % duration));
		movie.draw(canvas, (getWidth() - movie.width()) / 2f, (getHeight() - movie.height()) / 2f);
		// Redraws continue only while VISIBLE. Once hidden, the loop stops until something
		// invalidates the view again.
		if (getVisibility() == VISIBLE) {
			postInvalidateOnAnimation();
		}
	}
}
