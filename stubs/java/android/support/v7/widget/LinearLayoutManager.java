/*
 * Stand-in for the support library's LinearLayoutManager (com.android.support:recyclerview-v7), which is not
 * on Maven Central. The RecyclerView stand-in stacks its items vertically, the orientation the app asks for.
 * Only the members the app calls.
 */
package android.support.v7.widget;

import android.content.Context;
import android.view.View;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	public LinearLayoutManager(Context context) {
	}

	public void setOrientation(int orientation) {
	}

	/** the first item shown in the list, -1 when none */
	public int findFirstVisibleItemPosition() {
		for (int i = 0; recyclerView != null && i < recyclerView.getChildCount(); i++) {
			View child = recyclerView.getChildAt(i);
			if (child.getBottom() > recyclerView.getPaddingTop()) {
				return i;
			}
		}
		return -1;
	}
}
