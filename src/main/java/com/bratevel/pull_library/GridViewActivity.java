/*
 * Shows a grid of numbered entries inside a pull view whose gestures go to GridRefreshListener. A
 * refresh later rebuilds the list as "0" to "49", and a load-more appends the next 50 entries.
 * Either task then ends its gesture on the pull view. The adapter, pull view and handler are
 * package-visible fields so the delayed tasks can reach them through the listener.
 */
package com.bratevel.pull_library;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bratevel.pull.view.MyLoadMoreGridView;
import com.bratevel.pull.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public class GridViewActivity extends Activity {
	MyLoadMoreGridView gridView;
	PullToRefreshView refreshView;
	GridAdapter adapter;
	/**
	 * Created with the activity, so tasks posted by GridRefreshListener run on the thread that
	 * built it.
	 */
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grid_view);
		gridView = (MyLoadMoreGridView) this.findViewById(R.id.grid_view);
		adapter = new GridAdapter(this);
		gridView.setAdapter(adapter);
		refreshView = (PullToRefreshView) findViewById(R.id.grid_refresh_view);
		refreshView.setLoadListener(new GridRefreshListener(this));
		// Called once at start, before any gesture, with its own label; the load-more task later
		// passes a different one.
		refreshView.finishLoadMore("==>?");
	}

	class ImageHolder {

		ImageView imageView;
	}

	/**
	 * Keeps entries as strings in memory. The constructor loads 50, reload resets the list to 50,
	 * and removeItem drops one entry and asks the grid to redraw.
	 */
	class GridAdapter extends BaseAdapter {

		
		private List<String> items = new ArrayList<String>();

		public GridAdapter(Context context) {
			this.loadItems();
		}

		public void removeItem(int index) {
			// ArrayList.remove shifts later entries down by one; an index outside 0..size-1 throws
			// IndexOutOfBoundsException.
			items.remove(index);
			this.notifyDataSetChanged();
		}

		public void reload() {
			this.items.clear();
			for (int i = 0; i < 50; i++) {
				this.items.add("" + i);
			}
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageHolder holder;
			if (convertView != null) {
				holder = (ImageHolder) convertView.getTag();
			} else {
				holder = new ImageHolder();
				convertView = getLayoutInflater().inflate(R.layout.grid_image_item, null);
				convertView.setTag(holder);
			}
			return convertView;
		}

		@Override
		public String getItem(int i) {
			return items.get(i);
		}

		/**
		 * Appends 50 entries numbered from the current size: with 100 items it adds "100" to
		 * "149". An empty list gives a start of 50, which the next check turns into 0, producing
		 * "0" to "49".
		 */
		public void loadItems() {
			int startIndex = items.size() == 0 ? 50 : items.size();
			if (startIndex == 50) {
				startIndex = 0;
			}
			for (int i = startIndex; i < startIndex + 50; i++) {
				items.add("" + i);
			}
			notifyDataSetChanged();
			Log.e("msg", "get..." + this.getCount());
		}
	}

}
