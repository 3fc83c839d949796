/*
 * Sets up a load-more grid, a load-more list, a RecyclerView and a pull-to-refresh view, each
 * backed by an in-memory string adapter, and gives the grid custom layout-change animations.
 * onCreate builds each adapter and hands the same instance to its view and its click listener, so
 * later removals and reloads change what is shown. ListAdapter and LoadMoreGridAdapter keep
 * mutable string lists and call notifyDataSetChanged after each change, while MyAdapter serves a
 * fixed array. animateRemove plays a height animation on a row and leaves the actual removal to
 * RemoveAnimationListener when the animation ends.
 */
package com.bratevel.pull_library;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bratevel.pull.view.MyLoadMoreGridView;
import com.bratevel.pull.view.MyLoadMoreListView;
import com.bratevel.pull.view.MyRecyclerView;
import com.bratevel.pull.view.PaddedListAdapter;
import com.bratevel.pull.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {
	MyLoadMoreGridView gridView;
	MyLoadMoreListView listView;
	MyRecyclerView recyclerView;
	PullToRefreshView refreshView;
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		gridView = (MyLoadMoreGridView) this.findViewById(R.id.gridview);
		listView = (MyLoadMoreListView) this.findViewById(R.id.listview);
		recyclerView = (MyRecyclerView) this.findViewById(R.id.recyclerview);
		Log.e("msg", "recyclerview"+ recyclerView);
		// The adapters are final locals, so the click listeners below receive the same instances
		// that the views display.
		final LoadMoreGridAdapter gridAdapter = new LoadMoreGridAdapter(this);
		gridAdapter.setPaddingEnabled(true);//加载更多适配器 
		gridView.setAdapter(gridAdapter);
		final ListAdapter listAdapter = new ListAdapter(this);
		listView.setAdapter(listAdapter);
		final MyAdapter myadapter = new MyAdapter();
		recyclerView.setAdapter(myadapter);
		refreshView = (PullToRefreshView) findViewById(R.id.refresh_view);
		refreshView.setLoadListener(new RefreshListener(this));
		refreshView.finishLoadMore("==>?");
		// The grid gets its own LayoutTransition, so children being added, removed or moved
		// animate with the animators that setupTransition installs.
		LayoutTransition transitioner = new LayoutTransition();
		gridView.setLayoutTransition(transitioner);
		setupTransition(transitioner);
        gridView.setOnItemClickListener(new GridItemClickListener(this,gridAdapter));
        listView.setOnItemClickListener(new ListItemClickListener(this,listAdapter));
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Removes the item only when the animation ends, and the listener reads the item text now, so
	 * position must be valid at call time. A height of 0 means the view's measured height is used,
	 * and that is nonzero only once the view has been measured.
	 */
	public static void animateRemove(final ListAdapter adapter, final int position, View view, int height, boolean reverse,
			int duration) {
		if (height == 0) {
			height = view.getMeasuredHeight();
		}
		Animation animation = new HeightAnimation(view, reverse, height);
		animation.setAnimationListener(new RemoveAnimationListener(adapter, position));
		animation.setDuration(duration);
		view.startAnimation(animation);
	}

	/**
	 * The left/top/right/bottom holders running from 0 to 1 are placeholders: LayoutTransition
	 * fills in each child's real start and end bounds and sets the target view itself, so the
	 * activity and null targets here act only as templates.
	 */
	private void setupTransition(LayoutTransition transitioner) {
		PropertyValuesHolder left = PropertyValuesHolder.ofInt("left", 0, 1);
		PropertyValuesHolder top = PropertyValuesHolder.ofInt("top", 0, 1);
		PropertyValuesHolder right = PropertyValuesHolder.ofInt("right", 0, 1);
		PropertyValuesHolder bottom = PropertyValuesHolder.ofInt("bottom", 0, 1);
		// Scale runs 1 to 0 to 1, so a view that shifts because a sibling appeared shrinks to
		// nothing halfway through and returns to full size.
		PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0f, 1f);
		PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0f, 1f);
		// Each animator takes the transitioner's default duration for its own transition type.
		Animator mCustomAppearingAnimator = ObjectAnimator.ofPropertyValuesHolder(this, left, top, right, bottom, scaleX,
				scaleY).setDuration(transitioner.getDuration(LayoutTransition.CHANGE_APPEARING));
		mCustomAppearingAnimator.addListener(new ScaleResetListener(this));

		// The view spins from 0 to 360 degrees over 99.99% of the duration, then jumps to 0, so it
		// ends with rotation 0 rather than 360.
		PropertyValuesHolder rotationWithKeyframes = PropertyValuesHolder.ofKeyframe("rotation", Keyframe.ofFloat(0f, 0f),
				Keyframe.ofFloat(0.9999f, 360f), Keyframe.ofFloat(1f, 0f));
		Animator mCustomChangingAnimator = ObjectAnimator.ofPropertyValuesHolder(this, left, top, right, bottom,
				rotationWithKeyframes).setDuration(transitioner.getDuration(LayoutTransition.CHANGE_DISAPPEARING));
		mCustomChangingAnimator.addListener(new RotationResetListener(this));

		// Appearing children swing from edge-on (90 degrees about Y) to flat.
		Animator rotationYAnim = ObjectAnimator.ofFloat(null, "rotationY", 90f, 0f).setDuration(
				transitioner.getDuration(LayoutTransition.APPEARING));
		rotationYAnim.addListener(new RotationYResetListener(this));
		// Disappearing children tilt from flat to 90 degrees about X, so they are edge-on when
		// removed.
		Animator rotationXAnim = ObjectAnimator.ofFloat(null, "rotationX", 0f, 90f).setDuration(
				transitioner.getDuration(LayoutTransition.DISAPPEARING));
		rotationXAnim.addListener(new RotationXResetListener(this));
		transitioner.setAnimator(LayoutTransition.APPEARING, rotationYAnim);
		transitioner.setAnimator(LayoutTransition.DISAPPEARING, rotationXAnim);
		transitioner.setAnimator(LayoutTransition.CHANGE_APPEARING, mCustomAppearingAnimator);
		transitioner.setAnimator(LayoutTransition.CHANGE_DISAPPEARING, mCustomChangingAnimator);

	}

	

	/**
	 * Serves 50 labels, "This is 0 item" through "This is 49 item", built once when the adapter is
	 * constructed.
	 */
	public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
		private String[] items = createItems();

		private String[] createItems() {
			String[] result = new String[50];
			for (int i = 0; i < result.length; i++) {
				result[i] = "This is " + i + " item";
			}
			return result;
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			holder.label.setText(items[position]);
		}

		@Override
		public int getItemCount() {
			return items.length;
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
			// The root of simple_list_item_1 is a TextView, and ViewHolder relies on that when it
			// casts itemView.
			View itemView = View.inflate(parent.getContext(), android.R.layout.simple_list_item_1, null);
			return new ViewHolder(itemView);
		}

		public class ViewHolder extends RecyclerView.ViewHolder {
			public TextView label;

			public ViewHolder(View itemView) {
				super(itemView);
				label = (TextView) itemView;
			}
		}
	}

	/**
	 * Holds a row's views in its tag; ListAdapter fills only text, and the grid adapter fills
	 * itemView and text.
	 */
	class ListItemHolder {
		View itemView;
		TextView text;
		ProgressBar progress;
	}

	class ListAdapter extends BaseAdapter {
		List<String> items = new ArrayList<String>();

		public ListAdapter(Context context) {
			this.loadItems();
		}

		/**
		 * index must lie in 0..getCount()-1, or ArrayList.remove throws IndexOutOfBoundsException.
		 */
		public void removeItem(int index) {
			items.remove(index);
			this.notifyDataSetChanged();
		}

		/**
		 * Discards every row and puts back exactly ten, "0" through "9".
		 */
		public void reload() {
			this.items.clear();
			for (int i = 0; i < 10; i++) {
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
			ListItemHolder holder;
			// A recycled view already carries its holder in its tag; a new view is inflated and
			// gets a holder attached.
			if (convertView != null) {
				holder = (ListItemHolder) convertView.getTag();
			} else {
				holder = new ListItemHolder();
				convertView = View.inflate(parent.getContext(), android.R.layout.simple_list_item_1, null);
				holder.text = (TextView) convertView;
				convertView.setTag(holder);
			}
			holder.text.setText("This is " + this.getItem(position));
			return convertView;
		}

		@Override
		public String getItem(int i) {
			return items.get(i);
		}

		public void loadItems() {
			// An empty list gives 50, which becomes 0, so the first load adds "0".."49"; with 100
			// items the call appends "100".."149".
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

	class LoadMoreGridAdapter extends PaddedListAdapter {
		private List<String> items = new ArrayList<String>();

		public LoadMoreGridAdapter(Context context) {
			super(context);
			this.loadMore();
		}

		public void removeItem(int index) {
			items.remove(index);
			this.notifyDataSetChanged();
		}

		@Override
		public int getDataSize() {
			return this.items.size();
		}

		public void loadMore() {
			// An empty list gives 30, which becomes 0, so construction adds "0".."19"; with 20
			// items the next call appends "20".."39".
			int startIndex = items.size() == 0 ? 30 : items.size();
			if (startIndex == 30) {
				startIndex = 0;
			}
			for (int i = startIndex; i < startIndex + 20; i++) {
				items.add("" + i);
			}
			notifyDataSetChanged();
			Log.e("msg", "get..." + this.getCount());
		}

		public void reload() {
			this.items.clear();
			for (int i = 0; i < 20; i++) {
				this.items.add("" + i);
			}
			this.notifyDataSetChanged();
		}

		@Override
		public String getItem(int i) {
			return items.get(i);
		}

		@Override
		public View getRowView(int position, View convertView, ViewGroup parent, boolean reuseConvertView) {
			ListItemHolder holder;
			// Here convertView was built by the branch below and carries a holder. Its item_layout
			// is made visible again because getPaddingView may have hidden it.
			if (reuseConvertView) {
				holder = (ListItemHolder) convertView.getTag();
				holder.itemView.setVisibility(View.VISIBLE);
			} else {
				holder = new ListItemHolder();
				convertView = getLayoutInflater().inflate(R.layout.load_more_grid_item, null);
				holder.itemView = convertView.findViewById(R.id.item_layout);
				holder.text = (TextView) convertView.findViewById(R.id.item_text);
				convertView.setTag(holder);
			}
			holder.text.setText("This is " + this.getItem(position));
			return convertView;
		}

		@Override
		public View getPaddingView(View convertView) {
			// A padding cell keeps its view but hides item_layout with GONE; if convertView has no
			// view with that id, it is returned unchanged.
			View padding = convertView.findViewById(R.id.item_layout);
			if (null != padding) {
				padding.setVisibility(View.GONE);
			}
			return convertView;
		}

		@Override
		public int getPageSize() {
			return 3;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
	}
}
