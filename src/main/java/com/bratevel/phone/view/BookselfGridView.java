/*
 * Grid that lets a user drag an item to a new slot. A caller starts a drag at a position, and the
 * item's view is snapshotted into a bitmap that floats as a translucent copy in a separate window
 * and follows the finger. While the dragging flag is set and that copy exists, dispatchTouchEvent
 * consumes every event: moves reposition the copy, and a release asks the adapter to move the item
 * to the slot under the finger, then removes the copy. Handler-posted tasks handle the drag start
 * and repeated follow-up work, and a release cancels any pending ones. The adapter must be a
 * BookshelfAdapter and the context an Activity.
 */
package com.bratevel.phone.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;

import java.lang.reflect.Field;

import com.bratevel.mobilefordooland.reader.R;
import app.offline.adapter.BookshelfAdapter;

public class BookselfGridView extends GridView {
	private int  lastX;
	int   lastY;
	/**
	 * Most recent event seen by dispatchTouchEvent; prepareDrag reads its position, so startDrag
	 * must come after at least one touch has passed through this view.
	 */
	MotionEvent lastEvent;
	private int dragPosition;
	boolean dragging = false;
	boolean dropEnabled = true;
	Handler handler;
	private Runnable startDragRunnable;
	Runnable moveDragRunnable;
	private final static int DRAG_SLOP_PX = 20;
	int topEdge;
	int bottomEdge;
	private int edgeScrollSpeed = 2;
	Vibrator vibrator;
	private WindowManager windowManager;
	private WindowManager.LayoutParams dragLayoutParams;
	private ImageView dragImageView;
	Bitmap dragBitmap;
	private int dragOffsetX;
	private int dragOffsetY;
	private int parentTopOffset;
	int downX;
	int downY;
	private boolean adjustForStatusBar = true;
	private int statusBarHeight;
	private View dragItemView = null;
	public BookselfGridView(Context context) {
		this(context, null);
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		lastEvent = ev;
		// While dragging with a floating view, every event is consumed so the grid neither scrolls
		// nor clicks under the finger.
		if( dragging && dragImageView != null ) {
			switch( ev.getAction() ) {
			case MotionEvent.ACTION_UP:
				// The final update with isUp true runs before endDrag, because endDrag removes and
				// nulls the floating view that updateDrag repositions.
				updateDrag((int) ev.getX(), (int) ev.getY(),true);
				endDrag();
				dragging = false;
				// Cancels both tasks, including the follow-up task updateDrag just posted, so
				// nothing runs after the drop.
				handler.removeCallbacks(startDragRunnable);
				handler.removeCallbacks(moveDragRunnable);
				break;

			case MotionEvent.ACTION_DOWN:
				Log.d("ss","sss");
				break;
			case MotionEvent.ACTION_MOVE:
				lastX = (int) ev.getX();
				lastY = (int) ev.getY();
				updateDrag(lastX, lastY,false);
				break;
			}
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Lets the adapter restore the item it marked as selected, then takes the floating copy out of
	 * the window; removeDragView ignores an already removed view, so a second call is harmless.
	 */
	private void endDrag() {
		((BookshelfAdapter)getAdapter()).restoreSelectedView();
		removeDragView();
	}


	private void removeDragView() {
		if( dragImageView != null ) {
			windowManager.removeView(dragImageView);
			dragImageView = null;
		}
	}


	boolean scrollCallbackEnabled = true;

	boolean ignoreNextUp;


	public BookselfGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		handler = new Handler();
		startDragRunnable = new BookselfLongPressTask(this);
		moveDragRunnable= new BookselfEdgeScroller(this);
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// The context is cast to Activity inside, so this view can only be built with an activity
		// context.
		statusBarHeight = getStatusBarHeight(context);
		setOnScrollListener(new BookselfScrollListener(this));
	}
	private static int getStatusBarHeight(Context context) {
		Rect frame = new Rect();
		((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

		/** 先从窗口可见区域的顶部获取状态栏高度 */
		int statusBarHeight = 0;

		// The visible frame's top equals the status bar height once the decor view has been laid
		// out, and reads 0 before that.
		statusBarHeight = frame.top;

		/** 获取不到时通过反射读取系统资源中的状态栏高度 */
		if (statusBarHeight == 0) {
			// The fallback reads the internal dimension resource id through reflection, and if any
			// step fails the height stays 0.
			try {
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object obj = c.newInstance();
				Field field = c.getField("status_bar_height");
				int x = Integer.parseInt(field.get(obj).toString());
				statusBarHeight = context.getResources().getDimensionPixelSize(x);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return statusBarHeight;
	}
	public BookselfGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public void startDrag(int position, boolean dropEnabled) {
		this.dropEnabled = dropEnabled;
		this.dragPosition = position;
		prepareDrag();
	}

	public void setScrollCallbackEnabled(boolean enabled) {
		scrollCallbackEnabled = enabled;
	}

	private void prepareDrag() {
		downX = (int) lastEvent.getX();
		downY = (int) lastEvent.getY();

		// Down coordinates are recorded even when there is no item to drag, and -1 stops the drag
		// here.
		if (dragPosition == -1) {
			return;
		}
		// Child indexes count from the first visible item, e.g. position 14 with first visible 12
		// gives child 2; the item must be on screen and be a ViewGroup whose first child gets
		// snapshotted.
		View item = getChildAt(dragPosition - getFirstVisiblePosition());
		dragItemView = ((ViewGroup) item).getChildAt(0);
		if(getId()==R.id.at_folder_gv){
			// Converts the touch to an offset within the item, also subtracting the parent's top,
			// e.g. downY 250, item top 200, grid top 20 and parent top 10 give 20. For ids other
			// than the two checked, both values keep whatever the previous drag set.
			dragOffsetY = downY - item.getTop() - getTop() - ((ViewGroup)getParent()).getTop();
			parentTopOffset = getTop()+ ((ViewGroup)getParent()).getTop();
		}else if(getId()==R.id.fr_bookself_gv){
			dragOffsetY = downY - item.getTop() - getTop();
			parentTopOffset = getTop();
		}
		dragOffsetX = downX - item.getLeft();
		// Quarter and three-quarter marks of the grid height, e.g. 800 px gives 200 and 600.
		topEdge = getHeight() / 4;
		bottomEdge = getHeight() * 3/4;
		dragItemView.setDrawingCacheEnabled(true);
		dragBitmap = Bitmap.createBitmap(dragItemView.getDrawingCache());
		dragItemView.destroyDrawingCache();
		// Posted instead of run directly, so the drag starts after the current event finishes.
		handler.post(startDragRunnable);
	}

	void createDragView(Bitmap bitmap, int x, int y) {
		dragLayoutParams = new WindowManager.LayoutParams();
		dragLayoutParams.format = PixelFormat.TRANSLUCENT;
		dragLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		// Keeps the finger on the same spot of the copy: touch x 300 with offset 40 puts its left
		// edge at 260.
		dragLayoutParams.x = x - dragOffsetX;
		if (adjustForStatusBar) {
			// The floating window is placed from the screen top, which lies above the status bar,
			// so the bar's height is added.
			dragLayoutParams.y = y - dragOffsetY+statusBarHeight;
		} else {
			dragLayoutParams.y = y - dragOffsetY;
		}
		Log.e("tag",   "mWindowLayoutParams   x="+dragLayoutParams.x+   "   y="+dragLayoutParams.y);
		dragLayoutParams.alpha = 0.55f;
		dragLayoutParams.width = LayoutParams.WRAP_CONTENT;
		dragLayoutParams.height = LayoutParams.WRAP_CONTENT;
		// Not focusable and not touchable, so touches keep reaching this grid and drive
		// updateDrag.
		dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

		dragImageView = new ImageView(getContext());
		dragImageView.setImageBitmap(bitmap);
		windowManager.addView(dragImageView, dragLayoutParams);
	}

	private void updateDrag(int x, int y,boolean isUp) {
		dragLayoutParams.x = x - dragOffsetX;
		if (adjustForStatusBar) {
			dragLayoutParams.y = y - dragOffsetY+statusBarHeight;
		} else {
			dragLayoutParams.y = y - dragOffsetY+parentTopOffset;
		}
		windowManager.updateViewLayout(dragImageView, dragLayoutParams);
			if (isUp) {
				int dragupY = y;
				// pointToPosition gives -1 when no item lies under the release point, and that
				// value goes to the adapter unchanged; the last argument is true when the release
				// came more than 100 px above this view's top.
				int position = pointToPosition(x, dragupY);
				((BookshelfAdapter)getAdapter()).moveItem(dragPosition, position,dragupY < -100);
			}
			// Removing before posting keeps at most one follow-up task queued, however many moves
			// arrive.
			handler.removeCallbacks(moveDragRunnable);
			handler.post(moveDragRunnable);

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A release outside a drag ends the adapter's edit mode, unless ignoreNextUp absorbs this
		// one release or scroll callbacks were disabled, in which case the release only turns them
		// back on.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			if( ignoreNextUp ) {
				ignoreNextUp = false;
			} else if( scrollCallbackEnabled ) {
				((BookshelfAdapter) getAdapter()).exitEditMode();
			} else {
				scrollCallbackEnabled = true;
			}
		}
		return super.onTouchEvent(ev);
	}


}
