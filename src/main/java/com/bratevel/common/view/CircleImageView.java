/*
 * Draws its image inside a circle, over a background whose colors depend on the night or day
 * reading setting. Both constructors switch the view to a software layer first and then set up the
 * paints, the colors and the clip path. On each frame, onDraw fills the background and paints the
 * discs. It then clips to a circle centred in the view, with a radius of half the width, and draws
 * the drawable inside that clip.
 */
package com.bratevel.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.util.AppPreferences;

public class CircleImageView extends ImageView {
	
	private Paint fillPaint;
	private Paint ringPaint;
	private Path clipPath;

	private PaintFlagsDrawFilter drawFilter;
	private int lineColor = 0x000000;
	private int backgroundColor = 0x000000;

	public CircleImageView(Context context) {
		super(context);
		updateLayerType();
		initPaints();
	}
	
	@SuppressLint({ "InlinedApi", "NewApi" })
	private void updateLayerType() {
		// Build.VERSION.SDK is parsed as a string, and a parse failure yields 0, so the layer type
		// is left unchanged. setLayerType exists from API 11, hence the check for values above 10.
		if(getSdkVersion() > 10) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	
	private int getSdkVersion() {
		int version = 0;
		try {
			version = Integer.valueOf(Build.VERSION.SDK);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}
	
	private void initPaints() {
		fillPaint = new Paint();
		fillPaint.setColor(0xFFFFFFFF); // -1
		fillPaint.setDither(true);
		
		fillPaint.setAntiAlias(true); // same as ANTI_ALIAS_FLAG
		fillPaint.setStyle(Paint.Style.FILL);
		
		// The copy takes over the fill settings; only its color is changed below, to the line
		// color.
		ringPaint = new Paint(fillPaint);
		ringPaint.setStyle(Paint.Style.FILL);
		ringPaint.setAntiAlias(true);
		
		clipPath = new Path();
		
		this.setDrawingCacheEnabled(true);
		// Colors are read once, here; this private method runs only from the constructors, so a
		// later mode change does not recolor an existing view.
		if(AppPreferences.isReadModel(getContext())){//黑夜
			lineColor=getResources().getColor(R.color.read_nigh_line);
			backgroundColor=getResources().getColor(R.color.read_night_bg_black);
		}else{
			lineColor=getResources().getColor(R.color.read_day_line);
			backgroundColor=getResources().getColor(R.color.read_day_bg_black);
		}
		fillPaint.setAntiAlias(true);
		ringPaint.setColor(lineColor);
		ringPaint.setAntiAlias(true);
		//防止边缘锯齿
		drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.setDrawFilter(drawFilter);
		canvas.drawCircle(getWidth() / 2,getHeight() / 2 , getWidth() / 2, ringPaint);
		// drawColor fills the whole canvas before any clip is set, so the corners outside the
		// circle show backgroundColor.
		canvas.drawColor(backgroundColor);
		canvas.drawCircle(getWidth() / 2,getHeight() / 2 , getWidth() / 2, fillPaint);
		clipPath.reset();
		// This uses integer division. A 101x80 view gives centre (50,40) and radius 50, so on a
		// non-square view the circle follows the width and can reach past the top and bottom.
		clipPath.addCircle(getWidth() / 2,getHeight() / 2 , getWidth() / 2, Path.Direction.CCW);
		canvas.clipPath(clipPath, Region.Op.INTERSECT);
		canvas.drawPath(clipPath, fillPaint);
		canvas.drawCircle(getWidth() / 2,getHeight() / 2 , getWidth() / 2, ringPaint);
		
		Drawable mDrawable = getDrawable();
		if (mDrawable != null) {
			// The drawable is stretched to the full view, but because of the clip above only its
			// circular part shows; restore then drops the clip.
			mDrawable.setBounds(0, 0, getWidth(), getHeight());
			mDrawable.draw(canvas);
		}
		canvas.restore();
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		updateLayerType();
		initPaints();
	}
}
