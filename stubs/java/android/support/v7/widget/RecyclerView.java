/*
 * Stand-in for the support library's RecyclerView (com.android.support:recyclerview-v7), which is not on
 * Maven Central. A plain ViewGroup: setAdapter makes and binds one holder per item and stacks the item views
 * top to bottom (no recycling); a vertical drag scrolls them and is reported to the scroll listeners.
 * Only the members the app calls.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Stacks every adapter item in one column and scrolls it by finger drag, telling the scroll
 * listeners. The real RecyclerView binds only visible items and recycles holders, but this stub
 * binds all items once.
 */
public class RecyclerView extends ViewGroup {
	public static final int SCROLL_STATE_IDLE = 0;
	public static final int SCROLL_STATE_DRAGGING = 1;

	private final List<OnScrollListener> scrollListeners = new ArrayList<OnScrollListener>();
	private int scrollState = SCROLL_STATE_IDLE;
	/** 已滚动的距离 */
	private int offset;
	private int contentHeight;
	private float lastY;

	public RecyclerView(Context context) {
		super(context);
	}

	public RecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setLayoutManager(LayoutManager layout) {
		layout.recyclerView = this;
	}

	public void setHasFixedSize(boolean hasFixedSize) {
	}

	public void addOnScrollListener(OnScrollListener listener) {
		scrollListeners.add(listener);
	}

	public <VH extends ViewHolder> void setAdapter(Adapter<VH> adapter) {
		removeAllViews();
		offset = 0;
		for (int i = 0; i < adapter.getItemCount(); i++) {
			// Every holder gets view type 0, whereas the real class asks the adapter for each
			// position's type.
			VH holder = adapter.onCreateViewHolder(this, 0);
			adapter.onBindViewHolder(holder, i);
			addView(holder.itemView);
		}
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int width = 0;
		contentHeight = getPaddingTop() + getPaddingBottom();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, unspecified);
			width = Math.max(width, child.getMeasuredWidth());
			contentHeight += child.getMeasuredHeight();
		}
		setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(contentHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		offset = Math.max(0, Math.min(offset, contentHeight - (b - t)));
		int y = getPaddingTop() - offset;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(getPaddingLeft(), y, getPaddingLeft() + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			y += child.getMeasuredHeight();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			lastY = ev.getY();
		}
		return ev.getActionMasked() == MotionEvent.ACTION_MOVE
				&& Math.abs(ev.getY() - lastY) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			setScrollState(SCROLL_STATE_DRAGGING);
			scrollList((int) (lastY - ev.getY()));
			lastY = ev.getY();
			break;
		default:
			// Release goes straight to idle: unlike the real class, this stub has no fling or
			// settling state.
			setScrollState(SCROLL_STATE_IDLE);
			break;
		}
		return true;
	}

	private void scrollList(int dy) {
		int to = Math.max(0, Math.min(offset + dy, contentHeight - getHeight()));
		dy = to - offset;
		if (dy == 0) {
			return;
		}
		offset = to;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).offsetTopAndBottom(-dy);
		}
		invalidate();
		for (OnScrollListener listener : scrollListeners) {
			listener.onScrolled(this, 0, dy);
		}
	}

	private void setScrollState(int state) {
		if (state != scrollState) {
			scrollState = state;
			for (OnScrollListener listener : scrollListeners) {
				listener.onScrollStateChanged(this, state);
			}
		}
	}

	public abstract static class Adapter<VH extends ViewHolder> {
		public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

		public abstract void onBindViewHolder(VH holder, int position);

		public abstract int getItemCount();
	}

	public abstract static class ViewHolder {
		public final View itemView;

		public ViewHolder(View itemView) {
			this.itemView = itemView;
		}
	}

	public abstract static class LayoutManager {
		RecyclerView recyclerView;
	}

	public abstract static class OnScrollListener {
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		}

		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		}
	}
}
