/*
 * Checks the pull-to-refresh sample: the list opens with 50 data rows, and a drag down on
 * refreshView shows the loading text, then returns to the pull prompt with the list top back at 0.
 * Two rows tapped one right after the other within the delete animation must both be removed. Time
 * moves only through explicit idling of the main looper, so every check sits after a fixed amount
 * of simulated time.
 */
package com.bratevel.pull_library;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.bratevel.pull.view.PullToRefreshView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** 在刷新视图上从 y=100 向下拖到 y=400 再松手 */
	static void pullDown(PullToRefreshView view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		// Six moves from y=150 to y=400 in steps of 50, each stamped t+y, so the event time grows
		// with the distance pulled.
		for (int y = 150; y <= 400; y += 50) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 450, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	@Test
	public void listShowsItemsAndPullRefreshes() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) activity.findViewById(R.id.listview);
		// Footer views are subtracted so that only the 50 data rows are counted.
		assertEquals(50, list.getAdapter().getCount() - list.getFooterViewsCount());
		assertEquals("This is 0", ((TextView) list.getChildAt(0)).getText().toString());

		TextView tip = (TextView) activity.findViewById(R.id.refresh_tip);
		pullDown(activity.refreshView);
		// At 500 ms the refresh is still loading; after 2600 ms more, 3100 ms in all, the tip is
		// back to the pull prompt.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("正在加载中", tip.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
		assertEquals("下拉刷新", tip.getText().toString());
		assertEquals(0, list.getTop());

		// 两行在 300 ms 的删除动画里先后点下：删掉的正是这两行
		list.performItemClick(list.getChildAt(0), 0, 0);
		list.performItemClick(list.getChildAt(1), 1, 0);
		// Eight 50 ms steps cover 400 ms, past the 300 ms animation, and drawing the decor view
		// each step gives the animation frames to run on.
		for (int t = 0; t < 400; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
		}
		// With rows 0 and 1 both removed, the adapter now starts at "2" and "3".
		assertEquals("2", list.getAdapter().getItem(0));
		assertEquals("3", list.getAdapter().getItem(1));
	}
}
