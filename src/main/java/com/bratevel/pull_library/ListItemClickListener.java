/*
 * Tapping a list row collapses it over 300 ms from its measured height. The entry leaves the list
 * adapter only when that height animation ends.
 */
package com.bratevel.pull_library;

import android.view.View;
import android.widget.AdapterView;

class ListItemClickListener implements AdapterView.OnItemClickListener {
	final MainActivity activity;
	final MainActivity.ListAdapter adapter;
	ListItemClickListener(MainActivity activity,MainActivity.ListAdapter adapter) {
		this.activity = activity;
		this.adapter = adapter;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MainActivity.animateRemove(this.adapter, position, view,
				view.getMeasuredHeight(), false, 300);
	}
}
