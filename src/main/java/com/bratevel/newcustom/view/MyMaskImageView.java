/*
 * Shows an image either as-is or recolored into a solid silhouette of the mask color.
 * setMaskResource stores the mask flag and then loads a resource. With the flag on,
 * setImageResource decodes the resource to a bitmap, and setImageBitmap paints the mask over a
 * mutable copy of it. The tint is therefore baked into the pixels when the image is set. So
 * setMaskColor must be called before the image is set; changing the color later does not recolor
 * the current image.
 */
package com.bratevel.newcustom.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.util.AppStorage;

public class MyMaskImageView extends ImageView {
	
	private Paint maskPaint;
	private Rect bounds = new Rect();
	private boolean maskEnabled = false;

	public MyMaskImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}
	
	public MyMaskImageView(Context context) {
		super(context);
		initPaint();
	}
	
	public void setMaskResource(int id, boolean enabled){
		maskEnabled = enabled;
		setImageResource(id);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	@Override
	public void setImageBitmap(Bitmap bm) {
		if(maskEnabled){
			try{
				// Decoded bitmaps may be immutable and Canvas needs a mutable one, so the pixels
				// are copied and the caller's bitmap is left untouched. If bm is null, the
				// exception is caught and the view keeps its previous image.
				bm = bm.copy(Bitmap.Config.ARGB_8888, true);
				Canvas canvas = new Canvas(bm);
				bounds.set(0, 0, bm.getWidth(), bm.getHeight());
				canvas.drawRect(bounds, maskPaint);
				super.setImageBitmap(bm);
			}catch(Exception e){
				e.printStackTrace();
			}
		}else{
			super.setImageBitmap(bm);
		}
	}
	
	@Override
	public void setImageResource(int id){
		if(maskEnabled){
			Bitmap bm = BitmapFactory.decodeResource(getResources(), id);
			setImageBitmap(bm);
		}else{
			super.setImageResource(id);
		}
	}
	
	private void initPaint(){
		maskPaint = new Paint();
		maskPaint.setColor(AppStorage.getRedColor(getContext()));
		maskPaint.setAntiAlias(true);
		// SRC_IN keeps each pixel's alpha and replaces its color. An opaque pixel becomes the mask
		// color, a transparent one stays transparent, and a half-alpha pixel gets the mask color
		// at half alpha.
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	}
	
	public void setMaskColor(int color){
		maskPaint.setColor(color);
	}
	
	public void setMaskColor(String color){
		// Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB"; any string it cannot
		// parse falls back to the common red resource color.
		int colorInt = 0;
		try{
			colorInt = Color.parseColor(color);
		}catch(Exception e){
			colorInt = getResources().getColor(R.color.common_red_color);
		}
		setMaskColor(colorInt);
	}

}
