/*
 * Implements a pull-to-refresh container. A header is inflated from a layout and added first, and
 * the last non-header child is dragged down by offsetting its top. While a pull is under way,
 * dispatchTouchEvent consumes touch events instead of passing them to that child. On release, a
 * Scroller driven through computeScroll and moveContentTo animates the content either back to the
 * top or to the header height. Reaching the header height fires the refresh listener once, and
 * onRefreshComplete sends the content back to the top. Pull progress, state and refreshing changes
 * are reported through PullStateListener.
 */
package com.bratevel.pull.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.bratevel.mobilefordooland.reader.R;

public class CopyOfPullToRefreshView extends FrameLayout {
		
		private View contentView;

		RefreshHeadView headView;

		/**
		 * Distance the content must be pulled to reach the refresh position; stays 0 until the
		 * header's first layout copies its height in.
		 */
		int refreshOffset = 0;

		/**
		 * Mirrors contentView's top after every move, so 0 means not pulled.
		 */
		private int currentOffset;

		private boolean touching = false;

		private boolean refreshing = false;
		
		/**
		 * When true, dispatchTouchEvent consumes the event instead of passing it to children.
		 */
		private boolean intercepting = false;

		private Scroller scroller;

		private OnRefreshListener refreshListener;
		
		private int touchSlop;

		/**
		 * Reference point for shouldIntercept's direction and slop checks; reset during a move
		 * when the content returns to rest.
		 */
		private float downY;
		
		private float downX;
		
		/**
		 * Previous event's Y, so each ACTION_MOVE pulls only by the step since the last event.
		 */
		private float lastTouchY;
		
		/**
		 * 直接初始化的时候调用
		 * @param context
		 */
		public CopyOfPullToRefreshView(Context context) {
			this(context, null);
		}

		/**
		 * xml布局中初始化的时候调用
		 * @param context
		 * @param attrs
		 */
		public CopyOfPullToRefreshView(Context context, AttributeSet attrs) {
			super(context, attrs);
			scroller = new Scroller(context);
			touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
			// The root argument is the still-null field, so the inflated header is returned
			// unattached and added by addView below.
			headView = (RefreshHeadView) LayoutInflater.from(context).inflate(R.layout.refresh_head_view, headView);
				headView.getViewTreeObserver().addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {
							//布局加载完只调用一次
							@SuppressWarnings("deprecation")
							@Override
							public void onGlobalLayout() {
								//如果当前refreshOffset=0，将headView的height赋值给refreshOffset
								if (refreshOffset == 0) {
									refreshOffset = headView.getHeight();
								}
								// Removing the listener makes the height capture run only on the
								// first layout pass.
								headView.getViewTreeObserver().removeGlobalOnLayoutListener(this);								
							}
						});
			addView(headView, createHeadLayoutParams());
			setWillNotDraw(false);
		}

		private FrameLayout.LayoutParams createHeadLayoutParams() {
			return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		
		private void notifyState(int state) {
			if (pullStateListener != null) {
				pullStateListener.onStateChanged(state);
			}
		}
		
		private void notifyProgress(int delta, int from, int to) {
			if (pullStateListener != null) {
				pullStateListener.onPulling(delta, from, to);
			}
		}
		
		 public void onRefreshComplete() {
			 notifyState(PullStateListener.STATE_RESET);
				if (pullStateListener != null) {
					pullStateListener.onRefreshingChanged(false);
				}
		        // While a finger is down only the flag is cleared; the content stays under the
		        // finger and onPullReleased decides where it settles on lift.
		        if (touching) {
		            refreshing = false;
		            return;
		        }
		        scrollToTop();
		    }
		 
		private PullStateListener pullStateListener;

		/**
		 * 当前下拉距离与刷新距离之比
		 * @return
		 */
		private float getPullRatio() {
			// Float division, so a refreshOffset of 0 before layout yields infinity or NaN instead
			// of throwing; e.g. 60 / 120 = 0.5.
			return currentOffset * 1.0f / refreshOffset;
		}
		
		/**
		 * 松手后根据拉动距离决定回弹位置
		 */
		private void onPullReleased() {
			//当contentView不位于顶部时，若currentOffset不小于refreshOffset则滚动到刷新位置，否则回滚至顶部
			if (!isContentAtRest()) {
				// Example: with refreshOffset 120, releasing at 150 animates to 120 and starts the
				// refresh; releasing at 90 animates to 0.
				if (currentOffset >= refreshOffset) {
					scrollToRefreshPosition();
				} else {
					scrollToTop();
				}
			}
		}
		
		/**
		 * 判断AbsListView是否位于顶部
		 * @return
		 */
		private boolean isAbsListAtTop() {
			// An empty or missing adapter counts as at top; otherwise the first child must be
			// visible with its top not above the list's own top.
			AbsListView absListView = (AbsListView) contentView;
			Adapter listAdapter = absListView.getAdapter();
			if (listAdapter == null || listAdapter.isEmpty()) {
				return true;
			}
			if (absListView.getFirstVisiblePosition() <= 1) {
				final View firstTag = absListView.getChildAt(0);
				if (firstTag != null) {
					return firstTag.getTop() >= absListView.getTop();
				}
			}
			return false;
		}
		
		/**
		 * 判断AbsListView否位于底部
		 * @return
		 */
		private boolean isAbsListAtBottom() {
			AbsListView absListView = (AbsListView) contentView;
			Adapter listAdapter = absListView.getAdapter();
			if (listAdapter == null || listAdapter.isEmpty()) {
				return true;
			}
			// count is the index of the last item, so the check passes once the last visible
			// position is within one of it; the matching child's bottom is then compared with the
			// list's bottom.
			final int count = absListView.getCount() - 1;
			final int last = absListView.getLastVisiblePosition();
			if (last >= count - 1) {
				final int childIndex = last
						- absListView.getFirstVisiblePosition();
				final View lastTag = absListView.getChildAt(childIndex);
				if (lastTag != null) {
					return lastTag.getBottom() <= absListView
							.getBottom();
				}
			}
			return false;
		}

		private boolean isContentAtTop() {
			if (contentView instanceof AbsListView) {
				AbsListView absListView = (AbsListView) contentView;
				// An empty list has no children and so reports not at top.
				if (absListView.getFirstVisiblePosition() == 0 && absListView.getChildCount() > 0) {
					return absListView.getChildAt(0).getTop() == 0;
				}
				return false;
			}else{
				// Non-list content is at top when it has not scrolled itself.
				return contentView.getScrollY() == 0;
			}
		}
		
		private boolean isContentAtRest() {
			// Top 0 means the content is not pulled, whatever its internal scroll.
			return contentView.getTop() == 0;
		}
		
		private void findContentView() {
			if (contentView != null) {
				return;
			}
			if (getChildCount() > 0) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					// Each non-header child overwrites the previous one, so the last one wins.
					if (child != headView) {
						contentView = child;
					}
				}
			}
		}
		
		private void stopScroll() {
			if(!scroller.isFinished()){
				scroller.abortAnimation();
			}
		}
		
		@Override
		public void computeScroll() {
			super.computeScroll();
			// Runs each frame while the Scroller animation is live, stepping the content to the
			// animated position.
			if (scroller.computeScrollOffset()) {
				moveContentTo(scroller.getCurrY());
			}
		}
		
		/**
		 * 将contentView移动到指定位置，更新currentOffset并通知拉动进度
		 * @param offset
		 */
		private void moveContentTo(int offset) {
			int contentTop = contentView.getTop();
			// offsetTopAndBottom is relative, so the absolute target becomes a delta: top 100 with
			// target 80 gives -20.
			offset -= contentTop;
			contentView.offsetTopAndBottom(offset);
			currentOffset = contentView.getTop();
			// The Scroller's last frame lands on its end value, so an animation to 0 clears
			// refreshing and one to refreshOffset triggers the refresh; other frames only report
			// progress.
			if (currentOffset == 0) {
				refreshing = false;
			} else if (currentOffset == refreshOffset) {
				triggerRefresh();
				postInvalidate();
			} else {
				notifyProgress(offset, contentTop, refreshOffset);
				postInvalidate();
			}
		}

		private void triggerRefresh() {
			// Stops repeated frames at refreshOffset from firing the refresh again.
			if (refreshing) {
				return;
			}

			if (pullStateListener != null) {
				pullStateListener.onRefreshingChanged(true);
			}
			if (refreshListener != null) {
				refreshListener.onRefresh();
				// The flag is only set when a refresh listener exists, so without one every
				// arrival at refreshOffset reports again.
				refreshing = true;
			}
			notifyState(PullStateListener.STATE_REFRESHING);
		}
		
		public void scrollToTop() {
			int currentOffsetTop = contentView.getTop();
			// Nothing to animate when the content sits above its rest position.
			if (currentOffsetTop < 0) {
				return;
			}
			// Animates over 400 ms from the current top to 0; computeScroll applies each step.
			scroller.startScroll(0, currentOffsetTop, 0, -currentOffsetTop, 400);
			postInvalidate();
		}
		
		public void scrollToRefreshPosition() {
			int currentOffsetTop = contentView.getTop();
			// Only pulls beyond the refresh height are brought back; e.g. top 180 with
			// refreshOffset 120 animates by -60.
			if (currentOffsetTop < refreshOffset) {
				return;
			}
			scroller.startScroll(0, currentOffsetTop, 0, refreshOffset - currentOffsetTop, 400);
			postInvalidate();
		}

		public void setOnRefreshListener(OnRefreshListener listener) {
			this.refreshListener = listener;
		}
		
		public void setPullStateListener(PullStateListener listener) {
			pullStateListener = listener;
		}

		@Override
		protected void onFinishInflate() {
			super.onFinishInflate();
			findContentView();
		}

		/**
		 * 根据手指移动距离即dy,对contentView进行移动，并通知拉动进度和状态
		 * @param  dy
		 * 
		 * @return 始终返回true
		 */
		private boolean pullContent(int dy) {
			//拉动距离的系数：下拉0.7，上推1.3
			if (dy > 0) {
				// int *= float truncates toward zero: a 10 px step moves 7 px down, and -10 moves
				// 13 px up.
				dy *= 0.7f;
			} else {
				dy *= 1.3f;
			}
			//如果getPullRatio() < 1，状态设置为0；否则状态设置为1
			int contentTop = contentView.getTop();
			
			//offset为按系数换算后的拉动距离，不能让contentView移到顶部以上
			int offset = (int) (dy);
			// Clamps so the content never goes above rest: top 5 with offset -13 becomes -5.
			if (contentTop + offset < 0) {
				offset = -contentTop;
			}
			contentView.offsetTopAndBottom(offset);
			currentOffset = contentView.getTop();
			notifyProgress(offset, contentTop, refreshOffset);
			// Below the header height the state is RESET; at or past it, READY.
			notifyState(getPullRatio() < 1 ? PullStateListener.STATE_RESET : PullStateListener.STATE_READY);
			return true;
		}
	
		private boolean shouldIntercept(MotionEvent event) {
			// Measured from downY rather than the last event, so the whole drag counts toward the
			// slop and direction tests.
			int dy = (int) (event.getY() - downY);
			int dx = (int) Math.abs(downX-event.getX());
			int my = (int) Math.abs(downY-event.getY());
			if (!isContentAtRest()) {
				// Once pulled, all movement is handled here, including pushing back up.
				return true;
			} else if (dy <= 0) {
				return false;
			}else if (my <= dx){
				return false;
			}else if (my <= touchSlop){
				return false;
			}
			// Only a downward, mostly vertical drag past the slop, with the content at its own
			// top, starts a pull.
			return isContentAtTop();
		}
	
		@Override
		public boolean dispatchTouchEvent(MotionEvent event) {
			int action = event.getAction();
			float eventY = event.getY();
			switch (action){
			case MotionEvent.ACTION_DOWN:
				stopScroll();
				touching = true;
				downX = event.getX();
				downY = event.getY();
				lastTouchY = event.getY();
				// At down time dy is 0, so this holds only when the content is already pulled,
				// e.g. when it is grabbed mid-animation.
				if (shouldIntercept(event)) {
					intercepting = true;
				}else{
					intercepting = false;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				touching = false;
				onPullReleased();
				intercepting = false;
				break;
			case MotionEvent.ACTION_UP:
				touching = false;
				onPullReleased();
				if (intercepting) {
					intercepting = false;
					// Children receive a cancel instead of an up, so a drag does not end as a
					// click on them; the cleared flag sends the event on to super below.
					event.setAction(MotionEvent.ACTION_CANCEL);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				int dy = (int) (eventY - lastTouchY);
				lastTouchY = eventY;
				if (shouldIntercept(event)) {
					intercepting = pullContent(dy);
					if (intercepting) {
						// Pushed back to rest: the gesture goes to children, and the drag
						// reference restarts here so a later downward drag must pass the checks
						// again.
						if (currentOffset==0) {
							intercepting = false;
							downY = event.getY();
							// Asks ancestors not to take over the gesture.
							requestDisallowInterceptTouchEvent(true);
						}else{
							requestDisallowInterceptTouchEvent(false);
						}
					}else{
						requestDisallowInterceptTouchEvent(true);
					}
				}else{
					intercepting = false;
					requestDisallowInterceptTouchEvent(true);
				}
				break;
			}
			// Consumed events return true without reaching children.
			return intercepting?intercepting:super.dispatchTouchEvent(event);
		}

		public interface OnRefreshListener {
			void onRefresh();
		}
		
		public interface PullStateListener {
			int STATE_RESET = 0;
			int STATE_READY = 1;
			int STATE_REFRESHING = 2;

			void onStateChanged(int state);
			
			/**
			 * contentTop is the content's top before the move, and delta is the pixels just moved.
			 */
			void onPulling(int delta, int contentTop, int refreshOffset);
			
			void onRefreshingChanged(boolean refreshing);
		}

	}
