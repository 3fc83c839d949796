/*
 * Lays out adapter views side by side in one row and scrolls them by finger drag, with no fling.
 * Its state is firstPosition and firstLeft, the adapter index and left edge of the first child.
 * Every layout recycles the current children into scrap, rebuilds the row from those two values
 * and clamps it to the view's edges. Touch handling changes firstLeft and lays out again, reports
 * drag start and end to the OnScrollListener, and turns a touch without a drag into a delayed item
 * click.
 */
package com.bratevel.phone.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向滚动的列表（详情页的往期杂志）：左右拖动，停下时通知滚动状态，点击条目
 */
public class TwoWayView extends AdapterView<ListAdapter> {

	public interface OnScrollListener {
		int SCROLL_STATE_IDLE = 0;
		int SCROLL_STATE_TOUCH_SCROLL = 1;

		void onScrollStateChanged(TwoWayView view, int scrollState);

		void onScroll(TwoWayView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	private static final int TOUCH_MODE_REST = -1;
	private static final int TOUCH_MODE_DOWN = 0;
	private static final int TOUCH_MODE_DRAGGING = 1;

	private ListAdapter adapter;
	private OnScrollListener scrollListener;
	private final DataSetObserver observer = new AdapterObserver();
	/**
	 * Holds the views removed at the start of layoutChildren and offers them to the adapter as
	 * convertView. It is cleared at the end, so unused views are dropped.
	 */
	private final List<View> scrap = new ArrayList<View>();
	private int firstPosition;
	/**
	 * Left edge of the child at firstPosition: positive means a gap to its left, negative means it
	 * is partly scrolled out.
	 */
	private int firstLeft;
	private float downX;
	private float lastX;
	private final int touchSlop;

	int touchMode = TOUCH_MODE_REST;
	boolean dataChanged;
	Runnable touchModeReset;

	public TwoWayView(Context context) {
		this(context, null);
	}

	public TwoWayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			// The old adapter is unregistered so its changes no longer trigger layouts here.
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		firstPosition = 0;
		firstLeft = 0;
		dataChanged = true;
		requestLayout();
	}

	public void setOnScrollListener(OnScrollListener listener) {
		this.scrollListener = listener;
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
		// A firstPosition past the end is clamped to the last item during layout.
		firstPosition = position;
		firstLeft = 0;
		requestLayout();
	}

	@Override
	public int getFirstVisiblePosition() {
		return firstPosition;
	}

	@Override
	public int getLastVisiblePosition() {
		// Derived from the child count, so it is only current after a layout.
		return firstPosition + getChildCount() - 1;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutChildren();
	}

	private void layoutChildren() {
		// Take width 300, items 100 wide, 5 items, firstPosition 4 and firstLeft 0. Item 4 fills 0
		// to 100, and the 200 gap shifts it to 200 to 300. Items 3 and 2 are then added leftwards
		// and firstLeft ends at 0, so items 2 to 4 show.
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < getChildCount(); i++) {
			scrap.add(getChildAt(i));
		}
		removeAllViewsInLayout();
		dataChanged = false;
		// With no items, or before the view has a width, nothing is added and the scroll state
		// resets.
		if (count == 0 || getWidth() == 0) {
			firstPosition = 0;
			firstLeft = 0;
			return;
		}
		if (firstPosition >= count) {
			firstPosition = count - 1;
			firstLeft = 0;
		}
		// 向右填满
		int right = firstLeft;
		for (int pos = firstPosition; pos < count && right < getWidth(); pos++) {
			right = addChild(pos, right, false);
		}
		// 已到最后一条：整体右移贴住右边
		if (right < getWidth()) {
			offsetChildren(getWidth() - right);
		}
		// 向左填满
		while (firstLeft > 0 && firstPosition > 0) {
			firstPosition--;
			firstLeft = addChild(firstPosition, firstLeft, true);
		}
		// Position 0 was reached with a gap still on the left, so everything shifts left until
		// item 0 starts at 0.
		if (firstLeft > 0) {
			offsetChildren(-firstLeft);
		}
		// 去掉完全移出左边的
		while (getChildCount() > 1 && getChildAt(0).getRight() <= 0) {
			removeViewInLayout(getChildAt(0));
			firstPosition++;
			firstLeft = getChildAt(0).getLeft();
		}
		scrap.clear();
		if (scrollListener != null) {
			// Reported after every layout, including each drag step.
			scrollListener.onScroll(this, firstPosition, getChildCount(), count);
		}
	}

	private void offsetChildren(int dx) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).offsetLeftAndRight(dx);
		}
		// firstLeft moves with the children so it keeps matching the first child's left edge.
		firstLeft += dx;
	}

	/** 加一个条目，返回它另一边的位置 */
	private int addChild(int position, int edge, boolean before) {
		// Takes the last scrapped view; the adapter may reuse it or ignore it.
		View convert = scrap.isEmpty() ? null : scrap.remove(scrap.size() - 1);
		View child = adapter.getView(position, convert, this);
		LayoutParams lp = child.getLayoutParams();
		if (lp == null) {
			lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		// Index 0 puts the view before existing children when filling leftwards; -1 appends.
		addViewInLayout(child, before ? 0 : -1, lp, true);
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// A fixed lp.width is exact, while WRAP_CONTENT or MATCH_PARENT width is measured
		// unbounded, so the child picks its own width. A fixed height is exact, MATCH_PARENT fills
		// the padded height exactly, and otherwise the height is at most that.
		int widthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int heightSpec = lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(height, lp.height == LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
		child.measure(widthSpec, heightSpec);
		int width = child.getMeasuredWidth();
		int left = before ? edge - width : edge;
		child.layout(left, getPaddingTop(), left + width, getPaddingTop() + child.getMeasuredHeight());
		// In the leftward fill, firstPosition is decremented before this call, so this records the
		// new first child's left edge.
		if (position == firstPosition) {
			firstLeft = left;
		}
		// Returns the edge to continue from: the new left edge when filling leftwards, the right
		// edge otherwise.
		return before ? left : left + width;
	}

	private void reportScrollState(int state) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(this, state);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Intercepting only on ACTION_MOVE leaves taps to the children until a drag passes the
			// slop.
			downX = lastX = ev.getX();
			touchMode = TOUCH_MODE_DOWN;
			return false;
		case MotionEvent.ACTION_MOVE:
			return startDragging(ev.getX());
		default:
			return false;
		}
	}

	private boolean startDragging(float x) {
		// A drag starts once the finger has moved more than touchSlop from the down point. lastX
		// is reset there, so the slop distance itself does not scroll. The parent is told not to
		// intercept for the rest of the gesture.
		if (touchMode != TOUCH_MODE_DRAGGING && Math.abs(x - downX) > touchSlop) {
			touchMode = TOUCH_MODE_DRAGGING;
			lastX = x;
			getParent().requestDisallowInterceptTouchEvent(true);
			reportScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		}
		return touchMode == TOUCH_MODE_DRAGGING;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = x;
			touchMode = TOUCH_MODE_DOWN;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (startDragging(x)) {
				// Moving right raises firstLeft, so the next layout fills earlier items in from
				// the left and clamps at the ends.
				firstLeft += (int) (x - lastX);
				lastX = x;
				layoutChildren();
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (touchMode == TOUCH_MODE_DRAGGING) {
				touchMode = TOUCH_MODE_REST;
				reportScrollState(OnScrollListener.SCROLL_STATE_IDLE);
			} else if (touchMode == TOUCH_MODE_DOWN) {
				// Only a gesture that never passed the slop counts as a tap.
				tap(x);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (touchMode == TOUCH_MODE_DRAGGING) {
				// Listeners get IDLE only if a drag start was reported.
				reportScrollState(OnScrollListener.SCROLL_STATE_IDLE);
			}
			touchMode = TOUCH_MODE_REST;
			return true;
		}
		return false;
	}

	/** 点中的条目先显示按下，稍后执行点击 */
	private void tap(float x) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (x >= child.getLeft() && x < child.getRight()) {
				PerformClick click = new PerformClick();
				click.child = child;
				// Child index plus firstPosition gives the adapter position.
				click.position = firstPosition + i;
				setPressed(true);
				child.setPressed(true);
				touchModeReset = new TwoWayPressRunnable(this, child, click);
				// TwoWayPressRunnable, holding the child and the click, is posted after the
				// standard pressed-state duration; touchModeReset keeps a handle to it.
				postDelayed(touchModeReset, ViewConfiguration.getPressedStateDuration());
				return;
			}
		}
		// A tap between or past the children does nothing.
		touchMode = TOUCH_MODE_REST;
	}

	class PerformClick implements Runnable {
		View child;
		int position;

		@Override
		public void run() {
			// The data may have shrunk between the tap and this run, so the position is checked
			// against the current count.
			if (adapter != null && position < adapter.getCount()) {
				performItemClick(child, position, adapter.getItemId(position));
			}
		}
	}

	private class AdapterObserver extends DataSetObserver {
		@Override
		public void onChanged() {
			// Any data change asks for a new layout, which rebuilds the children from the adapter.
			dataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			dataChanged = true;
			requestLayout();
		}
	}
}
