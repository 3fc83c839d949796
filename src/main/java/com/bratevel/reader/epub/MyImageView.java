/*
 * Displays one bitmap through a single Matrix that onDraw applies, and lets the user pinch-zoom it
 * and, after a zoom, drag it. setDisplay supplies the screen size, which setBitmap then uses
 * through fitToScreen to pick the starting scale and offset and to set minScale. Each gesture
 * works on a copy of the matrix: a down event saves it, and each move rebuilds the matrix from
 * that saved copy plus the new offset or scale. On release, the code pulls the picture back to the
 * screen edges or re-centres it, or refits it when the zoom has gone below minScale.
 */
package com.bratevel.reader.epub;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class MyImageView extends View {
	
	private Matrix matrix;
	private Matrix savedMatrix;
	private Bitmap bitmap;// src bitmap
	private PointF lastPoint;
	private PointF midPoint;
	/**
	 * Finger spacing when the second pointer went down; each zoom ratio is measured against it.
	 */
	private float oldDistance = 1f;
	private Animation animation;
	private int screenWidth;// device screen width
	private int screenHeight;// device screen height
	/**
	 * Bitmap size at the current scale, set on each release; ACTION_MOVE reads it to decide which
	 * axes may be dragged.
	 */
	private float scaledWidth;
	private float scaledHeight;
	private int imageWidth;
	private int imageHeight;
	private float[] matrixValues;
	View overlayView;
	/**
	 * Scale that fits the whole image on screen, never above 1, so small images stay at their own
	 * size.
	 */
	float minScale = 1.0f;
	private TouchMode2 touchMode = TouchMode2.NONE;
	/**
	 * Set by a pinch zoom and cleared by fitToScreen; drags are ignored until it is set.
	 */
	private boolean moved = false;// if bitmap scaled
	public GestureDetector gestureDetector;
	public final int defaultWidth = 150;
	public final int defaultHeight = 150;
	
	public MyImageView(Context context) {
		super(context);
		initMatrices(context);
	}
	
	public MyImageView(Context context,AttributeSet attrs){
		super(context, attrs);
		initMatrices(context);
	}
	

	/**
	 * get distance between two touch point
	 */
	private static float spacing(MotionEvent event) {
		// Reads pointers 0 and 1, so the event must carry at least two pointers.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	
	/**
	 * fit the picture to screen
	 */
	private void fitToScreen() {
		int dstWidth;
		int dstHeight;
		int dx = 0;
		int dy = 0;
		matrix.reset();
		moved = false;
		// When the image fits, it keeps its own size and is centred; otherwise the tighter axis
		// sets the scale. Example: a 2000x1000 image on a 1000x1600 screen gives 2.0 > 0.625, so
		// minScale = 0.5, dstHeight = 500 and dy = (1600 - 500) / 2 = 550.
		if (imageWidth <= screenWidth && imageHeight <= screenHeight) {
			minScale = 1.0f;
			dx = (screenWidth - imageWidth) / 2;
			dy = (screenHeight - imageHeight) / 2;
		} else {
			if (1.0f * imageWidth / screenWidth > 1.0f * imageHeight / screenHeight) {
				minScale = 1.0f * screenWidth / imageWidth;
				dstWidth = screenWidth;
				dstHeight = (int) (imageHeight * minScale);
				dy = (screenHeight - dstHeight) / 2;
			} else {
				minScale = 1.0f * screenHeight / imageHeight;
				dstHeight = screenHeight;
				dstWidth = (int) (imageWidth * minScale);
				dx = (screenWidth - dstWidth) / 2;
			}
		}
		// Scaling comes before translating so the offsets are in screen pixels rather than being
		// scaled too.
		matrix.postScale(minScale, minScale);
		matrix.postTranslate(dx, dy);
	}
	
	
	
	/**
	 * initialize matrics
	 * @param context
	 */
	private void initMatrices(Context context) {
		matrix = new Matrix();
		savedMatrix = new Matrix();
		lastPoint = new PointF();
		midPoint = new PointF();
		matrixValues = new float[9];
		gestureDetector = new GestureDetector(context, new GestureListener(this));
	}

	/**
	 * set bitmap picture
	 * @param bitmap
	 */
	public final void setBitmap(Bitmap bitmap) {
		if(bitmap!=null){
		this.bitmap = bitmap;
		this.imageWidth = bitmap.getWidth();
		this.imageHeight = bitmap.getHeight();
		fitToScreen();
		postInvalidate();
		}
	}

	public final void setDisplay(Display display) {
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();	  
	}

	public final void setOverlayView(View overlayView) {
		this.overlayView = overlayView;
	}

	

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (null != bitmap) {
			canvas.drawBitmap(bitmap, matrix, null);
		}
		
	}

	

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		 gestureDetector.onTouchEvent(ev); 
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			lastPoint.set(ev.getX(), ev.getY());
			touchMode = TouchMode2.DRAG;
			return true;

		case MotionEvent.ACTION_POINTER_DOWN:
			oldDistance = spacing(ev);
			// Fingers 10 pixels apart or closer do not start a zoom, which keeps a later ratio
			// from dividing by a tiny spacing.
			if (oldDistance > 10) {
				savedMatrix.set(matrix);
				midPoint.set((ev.getX(0) + ev.getX(1)) / 2,
						(ev.getY(0) + ev.getY(1)) / 2);
				touchMode = TouchMode2.ZOOM;
			}			
			return true;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
		 	matrix.getValues(matrixValues);
			scaledWidth = imageWidth * matrixValues[Matrix.MSCALE_X];
			scaledHeight = imageHeight * matrixValues[Matrix.MSCALE_Y];
			// Clamps the released matrix: a dimension wider than the screen may not leave a gap at
			// either edge, and a smaller one is centred after a zoom. Example: scaledWidth 1500 on
			// a 1000 screen with transX -700 goes past -500, so dx = 500 - 700 = -200 and transX
			// becomes -500.
			if ((matrixValues[Matrix.MSCALE_X] >= minScale)) {
				int dx = 0, dy = 0;
				if (scaledWidth > screenWidth) {
					if (matrixValues[Matrix.MTRANS_X] > 0) {
						dx = (int) matrixValues[Matrix.MTRANS_X];
						matrixValues[Matrix.MTRANS_X] = 0;
					}
					if (matrixValues[Matrix.MTRANS_X] < -scaledWidth
							+ screenWidth) {
						dx = (int) (Math.abs(-scaledWidth + screenWidth)
								- Math.abs(matrixValues[Matrix.MTRANS_X]));
						matrixValues[Matrix.MTRANS_X] = -scaledWidth
								+ screenWidth;
					}
				} else {
					if (touchMode == TouchMode2.ZOOM) {
						matrixValues[Matrix.MTRANS_X] = (screenWidth - scaledWidth) / 2;
						dx = (int) matrixValues[Matrix.MTRANS_X];
					}
				}
				if (scaledHeight > screenHeight) {
					if (matrixValues[Matrix.MTRANS_Y] > 0) {
						dy = (int) matrixValues[Matrix.MTRANS_Y];
						matrixValues[Matrix.MTRANS_Y] = 0;
					}
					if (matrixValues[Matrix.MTRANS_Y] < -scaledHeight
							+ screenHeight) {
						dy = (int) (Math.abs(-scaledHeight + screenHeight)
								- Math.abs(matrixValues[Matrix.MTRANS_Y]));
						matrixValues[Matrix.MTRANS_Y] = -scaledHeight
								+ screenHeight;
					}

				} else {
					if (touchMode == TouchMode2.ZOOM) {
						matrixValues[Matrix.MTRANS_Y] = (screenHeight - scaledHeight) / 2;
						dy = (int) matrixValues[Matrix.MTRANS_Y];
					}
				}
				matrix.setValues(matrixValues);
				// After a drag, a 500 ms TranslateAnimation moves the view from the old offset
				// back to zero, so the snap to the edge looks like a slide.
				if ((dx != 0 || dy != 0) && touchMode == TouchMode2.DRAG) {
					animation = new TranslateAnimation(dx, 0, dy, 0);
					animation.setDuration(500);
					startAnimation(animation);
				}
			} else if (matrixValues[Matrix.MSCALE_X] < minScale) {
				fitToScreen();
			}
			touchMode = TouchMode2.NONE;
			animation = null;
			break;
		case MotionEvent.ACTION_MOVE:
			matrix.getValues(matrixValues);
			if (touchMode == TouchMode2.DRAG && moved) {
				float dx = 0;
				float dy = 0;
				// Only axes where the image is larger than the screen can be dragged.
				if (scaledWidth > screenWidth)
					dx = ev.getX() - lastPoint.x;
				if (scaledHeight > screenHeight)
					dy = ev.getY() - lastPoint.y;
				matrix.set(savedMatrix);
				matrix.postTranslate(dx, dy);
			} else if (touchMode == TouchMode2.ZOOM && ev.getPointerCount() > 1) {
				float newDistance = spacing(ev);
				float scaledRatio = 1;
				if (newDistance > 10f) {
					scaledRatio = newDistance / oldDistance;
					matrix.set(savedMatrix);
					// Scales about the screen centre, applied to the matrix saved at the second
					// finger-down, so the ratios do not build up from one move to the next.
					matrix.postScale(scaledRatio, scaledRatio,
							screenWidth / 2, screenHeight / 2);
					moved = true;
				}				
			}
			break;
		default:
			return true;
		}
		postInvalidate();
		return true;		
	}
}
