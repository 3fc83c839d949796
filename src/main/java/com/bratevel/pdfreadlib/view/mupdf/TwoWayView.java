/*
 * A horizontal AdapterView that rebuilds its row on every layout pass from two values:
 * firstPosition, and firstOffset, which is the left edge of that item in pixels. Each pass moves
 * the current children into recycled, then asks the adapter for views from firstPosition until the
 * right edge is passed. Dragging only changes firstOffset and requests a layout, and
 * layoutChildren turns that offset back into a valid first item. A tap without a drag marks the
 * child pressed and posts a PressedRunnable holding a PerformClick.
 */
package com.bratevel.pdfreadlib.view.mupdf;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向列表：条目从左到右排开，拖动滚动，点击条目回调 OnItemClickListener
 */
public class TwoWayView extends AdapterView<ListAdapter> {
	public enum Direction {
		HORIZONTAL
	}

	private ListAdapter adapter;
	private Direction direction = Direction.HORIZONTAL;
	// 第一个可见条目及其左边位置
	private int firstPosition = 0;
	private int firstOffset = 0;
	/**
	 * Holds views that are off screen or were only measured; obtainView pops the last one and
	 * passes it to the adapter as convertView.
	 */
	private final List<View> recycled = new ArrayList<View>();
	private final int touchSlop;
	private float downX, lastX;
	private boolean dragging;

	/**
	 * The adapter position under ACTION_DOWN, or -1 when no child is there or after a cancel.
	 */
	int motionPosition = -1;
	boolean dataChanged;
	/**
	 * The pending press runnable, kept so the next tap can cancel it.
	 */
	Runnable touchModeReset;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public TwoWayView(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setDirection(Direction direction) {
		this.direction = direction;
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		firstPosition = 0;
		firstOffset = 0;
		// Children are dropped here rather than left for layoutChildren to put into recycled.
		removeAllViewsInLayout();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
		setSelectionFromOffset(position, 0);
	}

	/** 让第 position 个条目的左边停在 offset 处 */
	public void setSelectionFromOffset(int position, int offset) {
		if (adapter == null) {
			return;
		}
		// An empty adapter gives min(position, -1) = -1, which is clamped back to 0.
		firstPosition = Math.max(0, Math.min(position, adapter.getCount() - 1));
		firstOffset = offset;
		requestLayout();
		invalidate();
	}

	@Override
	public int getFirstVisiblePosition() {
		return firstPosition;
	}

	@Override
	public int getLastVisiblePosition() {
		return firstPosition + getChildCount() - 1;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		layoutChildren();
		dataChanged = false;
	}

	private View obtainView(int position) {
		View view = adapter.getView(position, recycled.isEmpty() ? null : recycled.remove(recycled.size() - 1), this);
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Width is exact only when the layout width is positive, otherwise the view chooses it;
		// height is always the inner height.
		int widthSpec = lp != null && lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		view.measure(widthSpec, MeasureSpec.makeMeasureSpec(Math.max(0, height), MeasureSpec.EXACTLY));
		return view;
	}

	private void layoutChildren() {
		for (int i = 0; i < getChildCount(); i++) {
			recycled.add(getChildAt(i));
		}
		removeAllViewsInLayout();
		int count = adapter == null ? 0 : adapter.getCount();
		if (count == 0 || getWidth() == 0) {
			return;
		}
		firstPosition = Math.min(firstPosition, count - 1);
		// 左边留空时补上前面的条目
		while (firstOffset > 0 && firstPosition > 0) {
			// For example, an offset of 30 before an item 100 wide leaves firstOffset at -70 on
			// the previous position; that view was only measured, so it goes back to recycled.
			firstPosition--;
			View view = obtainView(firstPosition);
			firstOffset -= view.getMeasuredWidth();
			recycled.add(view);
		}
		// At item 0 a positive offset snaps back to 0, so the row can't be dragged past its left
		// end.
		if (firstPosition == 0 && firstOffset > 0) {
			firstOffset = 0;
		}
		int x = firstOffset;
		int position = firstPosition;
		while (position < count && x < getWidth()) {
			View view = obtainView(position);
			int w = view.getMeasuredWidth();
			// For example, offset -250 with items 100 wide skips items 0 and 1 and leaves
			// firstPosition 2 at offset -50; the last item is placed even when it is off screen.
			if (x + w <= 0 && position < count - 1) {
				// 完全在左边之外
				firstPosition++;
				firstOffset += w;
				recycled.add(view);
			} else {
				// addViewInLayout attaches the view without another layout request; the default
				// params are WRAP_CONTENT wide and MATCH_PARENT high.
				addViewInLayout(view, -1, view.getLayoutParams() != null ? view.getLayoutParams() : generateDefaultLayoutParams(), true);
				view.layout(x, getPaddingTop(), x + w, getPaddingTop() + view.getMeasuredHeight());
			}
			x += w;
			position++;
		}
		// 最后一个条目右边留空时整体右移
		if (position == count && x < getWidth() && (firstPosition > 0 || firstOffset < 0)) {
			firstOffset += getWidth() - x;
			layoutChildren();
		}
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
	}

	private int pointToPosition(float x) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (x >= child.getLeft() && x < child.getRight()) {
				return firstPosition + i;
			}
		}
		return -1;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - downX) > touchSlop) {
				dragging = true;
			}
			break;
		}
		// Intercepts only after the slop is passed, so children get taps until then.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			dragging = false;
			motionPosition = pointToPosition(ev.getX());
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				// Adds the x change since the last move, so a 20 px move to the right raises
				// firstOffset by 20.
				firstOffset += (int) (ev.getX() - lastX);
				lastX = ev.getX();
				requestLayout();
			}
			break;
		case MotionEvent.ACTION_UP:
			// Only a tap without a drag, whose down position is still among the current children,
			// counts as a click.
			if (!dragging && motionPosition >= 0 && motionPosition < getFirstVisiblePosition() + getChildCount()) {
				View child = getChildAt(motionPosition - firstPosition);
				PerformClick click = new PerformClick();
				click.child = child;
				click.position = motionPosition;
				child.setPressed(true);
				setPressed(true);
				if (touchModeReset != null) {
					removeCallbacks(touchModeReset);
				}
				touchModeReset = new PressedRunnable(this, child, click);
				postDelayed(touchModeReset, ViewConfiguration.getPressedStateDuration());
			}
			dragging = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			motionPosition = -1;
			break;
		}
		// Returning true keeps the rest of the gesture coming here.
		return true;
	}

	/** 按下状态结束后执行的条目点击 */
	class PerformClick implements Runnable {
		View child;
		int position;

		@Override
		public void run() {
			// Rechecks the count, since the adapter may have shrunk between the tap and this run.
			if (adapter != null && position < adapter.getCount()) {
				performItemClick(child, position, adapter.getItemId(position));
			}
		}
	}
}
