/*
 * Turns every row into a SwipeMenuLayout through a wrapping adapter and handles horizontal drags
 * in dispatchTouchEvent before the ListView sees them. A release snaps the dragged row open or
 * shut, and openLayout remembers the row left open. Menu clicks go from SwipeMenuView.onClick to
 * onMenuClick and then on to the listener.
 */
package com.bratevel.special.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * 可左滑出菜单的列表：行左滑超过菜单一半宽度时停在打开状态，点击菜单项回调监听
 */
public class SwipeMenuListView extends ListView {
	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener menuItemClickListener;
	private int touchSlop;
	private float downX;
	private float downY;
	/**
	 * Holds the touched row's offset at ACTION_DOWN, so dragging an already open row continues
	 * from where it sits.
	 */
	private int startOffset;
	private boolean swiping;
	private SwipeMenuLayout touchLayout;
	private SwipeMenuLayout openLayout;

	public interface OnMenuItemClickListener {
		void onMenuItemClick(SwipeMenuView view, int position, SwipeMenu menu, int index);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.menuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	void onMenuClick(SwipeMenuView view, int position, SwipeMenu menu, int index) {
		// SwipeMenuView.onClick has already closed the row, so it is no longer the open one.
		openLayout = null;
		if (menuItemClickListener != null) {
			menuItemClickListener.onMenuItemClick(view, position, menu, index);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (!smoothAble) {
			return super.dispatchTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				swiping = false;
				int position = pointToPosition((int) downX, (int) downY);
				// Off any row, pointToPosition gives -1 and getChildAt then gives null, so
				// touchLayout is null, as it is for rows that are not a SwipeMenuLayout.
				View child = getChildAt(position - getFirstVisiblePosition());
				touchLayout = child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
				if (openLayout != null && openLayout != touchLayout) {
					openLayout.setOffset(0);
					openLayout = null;
				}
				startOffset = touchLayout == null ? 0 : touchLayout.getOffset();
				break;
			case MotionEvent.ACTION_MOVE:
				if (touchLayout == null) {
					break;
				}
				float dx = ev.getX() - downX;
				// A drag becomes a swipe once its horizontal distance passes the slop and beats
				// the vertical one: with slop 16 and dx -20, dy 5 swipes, but dy 30 leaves it to
				// the list.
				if (!swiping && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
					swiping = true;
					// 交给侧滑处理，列表和行不再收到这次触摸
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					// A copy of this event marked as cancel tells the ListView and the row to drop
					// the gesture they had begun.
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
				}
				if (swiping) {
					// Dragging left makes dx negative and grows the offset: from 0, dx -120 gives
					// 120, which setOffset clamps to the menu width.
					touchLayout.setOffset((int) (startOffset - dx));
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (swiping) {
					swiping = false;
					// Release snaps at the half-way mark: with a 200 px menu, offset 120 opens
					// fully to 200 and offset 90 closes to 0.
					boolean open = touchLayout.getOffset() > touchLayout.menuView.getMenuWidth() / 2;
					touchLayout.setOffset(open ? touchLayout.menuView.getMenuWidth() : 0);
					openLayout = open ? touchLayout : null;
					return true;
				}
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/** 把每一行包进SwipeMenuLayout */
	private class MenuAdapter implements WrapperListAdapter {
		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SwipeMenuLayout layout;
			if (convertView instanceof SwipeMenuLayout) {
				layout = (SwipeMenuLayout) convertView;
				// A recycled row hands its content back to the wrapped adapter; if that adapter
				// returns a different view, a new row with a new menu is built.
				View content = adapter.getView(position, layout.contentView, parent);
				if (content != layout.contentView) {
					layout = createLayout(position, content);
				}
			} else {
				layout = createLayout(position, adapter.getView(position, null, parent));
			}
			layout.position = position;
			// position is refreshed because menu clicks report it, and a reused row starts closed.
			layout.setOffset(0);
			return layout;
		}

		private SwipeMenuLayout createLayout(int position, View content) {
			SwipeMenu menu = new SwipeMenu(getContext());
			if (menuCreator != null) {
				// Menu items are chosen by the row's view type; without a creator the menu is
				// empty with width 0, so the row cannot open.
				menuCreator.create(menu, adapter.getItemViewType(position));
			}
			return new SwipeMenuLayout(content, new SwipeMenuView(menu, SwipeMenuListView.this));
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return adapter;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return adapter.isEmpty();
		}
	}

	private boolean smoothAble = true;

	/** 是否可以左滑出菜单（编辑状态时关闭） */
	public void setSmoothAble(boolean smoothAble) {
		this.smoothAble = smoothAble;
	}
}
