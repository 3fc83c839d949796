/*
 * Drives GridViewActivity under Robolectric's paused main looper. The grid starts with 50 items.
 * Scrolling to the last item makes it append 50 more once the looper clock has advanced 2.6 s. A
 * pull-down from the top brings it back to 50 after another 3.1 s.
 */
package com.bratevel.pull_library;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GridViewActivityTest {

	@Test
	public void gridLoadsMoreAtBottomAndReloadsOnPull() {
		GridViewActivity activity = Robolectric.buildActivity(GridViewActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = (GridView) activity.findViewById(R.id.grid_view);
		assertEquals(50, grid.getCount());

		// 滚到底部：请求加载更多，2.5 秒后追加 50 条
		grid.setSelection(49);
		// 2600 ms passes the 2.5 s load delay with a margin.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
		assertEquals(100, grid.getCount());

		// 回到顶部下拉：刷新后重新载入 50 条
		grid.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		// pullDown is the drag gesture shared from MainActivityTest in the same package.
		MainActivityTest.pullDown(activity.refreshView);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		assertEquals(50, grid.getCount());
	}
}
