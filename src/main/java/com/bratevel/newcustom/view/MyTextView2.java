/*
 * Paints a rectangle covering the whole view behind the text, filled or outlined in a color set
 * through setPaintColor. onSizeChanged keeps the rectangle equal to the view size, and onDraw
 * draws it before the inherited text drawing. The text uses the regular typeface from
 * MyNormalTextView.
 */
package com.bratevel.newcustom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.bratevel.common.view.MyNormalTextView;
import com.bratevel.mobilefordooland.reader.R;

public class MyTextView2 extends MyNormalTextView {
	private Paint strokePaint;
	private RectF bounds = new RectF();
	private int textColor;

	public MyTextView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}
	
	public MyTextView2(Context context) {
		super(context);
		initPaint();
	}
	
	private void initPaint(){
		strokePaint = new Paint();
		// textColor is still 0 here, a fully transparent color, so nothing shows until
		// setPaintColor is called. A new paint defaults to FILL style.
		strokePaint.setColor(textColor);
		strokePaint.setAntiAlias(true);
		// The width matters only in STROKE style, where half of the 4 pixels lies outside the
		// rectangle edges.
		strokePaint.setStrokeWidth(4);
	}
	
	@Override
	protected void onDraw (Canvas canvas){
		// bounds stays empty until the first onSizeChanged, so nothing is drawn before layout.
		canvas.drawRect(bounds, strokePaint);
		super.onDraw(canvas);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		bounds.set(0, 0, w, h);
	}
	
	public void setPaintColor(int color, boolean isFill){
		strokePaint.setColor(color);
		if(isFill){
			strokePaint.setStyle(Paint.Style.FILL);
		}else{
			strokePaint.setStyle(Paint.Style.STROKE);
		}
		invalidate();
	}
	
	public void setPaintColor(String color, boolean isFill){
		int colorInt = 0;
		try{
			colorInt = Color.parseColor(color);
		}catch(Exception e){
			colorInt = getResources().getColor(R.color.common_red_color);
		}
		setPaintColor(colorInt, isFill);
	}
	

}
