/*
 * Shows 50 fixed text rows in a MyRecyclerView laid out as a vertical list. This screen has no
 * pull view and no refresh or load-more handling; the adapter builds its labels once and never
 * changes them.
 */
package com.bratevel.pull_library;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratevel.pull.view.MyRecyclerView;

public class TestActivity extends Activity {

	private MyRecyclerView recyclerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
		this.recyclerView = (MyRecyclerView) this.findViewById(R.id.recyclerview);
		// The layout manager is set before the adapter; RecyclerView lays out no rows without one.
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		final MyAdapter myadapter = new MyAdapter();
		this.recyclerView.setAdapter(myadapter);

	}

	/**
	 * Same 50 labels as MainActivity's MyAdapter, built once when the adapter is created; the
	 * array never changes, so no change notice is sent.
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

			// position runs from 0 to 49 because getItemCount reports the array length.
			holder.label.setText(items[position]);
		}

		@Override
		public int getItemCount() {
			return items.length;
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
			// 引用android自带的布局文件
			View itemView = View.inflate(parent.getContext(), android.R.layout.simple_list_item_1, null);
			return new ViewHolder(itemView);
		}

		public class ViewHolder extends RecyclerView.ViewHolder {
			public TextView label;

			public ViewHolder(View itemView) {
				super(itemView);
				// The cast works because the inflated layout's root is a TextView; keeping it here
				// avoids a lookup on every bind.
				label = (TextView) itemView;
			}
		}
	}
}
