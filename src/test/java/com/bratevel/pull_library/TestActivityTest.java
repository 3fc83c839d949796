/*
 * Checks TestActivity's MyRecyclerView: all 50 items are laid out as children and the last one
 * reads "This is 49 item". The list reports being at the top until an upward drag of 200 pixels
 * moves it off.
 */
package com.bratevel.pull_library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import com.bratevel.pull.view.MyRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

	@Test
	public void listShowsItemsAndLeavesTopWhenDragged() {
		TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		MyRecyclerView list = (MyRecyclerView) activity.findViewById(R.id.recyclerview);
		assertEquals(50, list.getChildCount());
		assertEquals("This is 49 item", ((TextView) list.getChildAt(49)).getText().toString());
		assertTrue(list.isAtTop());

		// Down at y=300, a move to y=100, then up: a 200-pixel upward drag within 20 ms, after
		// which isAtTop must be false.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 100, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 100, 0));
		assertFalse(list.isAtTop());
	}
}
