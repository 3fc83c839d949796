/*
 * Tapping a grid cell removes that entry from the load-more grid adapter straight away, with no
 * animation, and the grid redraws from the adapter's change notice.
 */
package com.bratevel.pull_library;

import android.view.View;
import android.widget.AdapterView;

class GridItemClickListener implements AdapterView.OnItemClickListener {
	final MainActivity activity;
	final MainActivity.LoadMoreGridAdapter adapter;

	GridItemClickListener(MainActivity activity, MainActivity.LoadMoreGridAdapter adapter){
		this.activity = activity;
		this.adapter = adapter;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		this.adapter.removeItem(position);
	}
}
