/*
 * Pads a list adapter's rows up to whole pages and adds one footer row. getCount adds the padding
 * and footer rows. getView returns the footer for the last row and gives every other row to
 * getRowView, sending rows past the data through getPaddingView. Subclasses supply the page size
 * and both views.
 */
package com.bratevel.pull.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.bratevel.pull_library.R;

import java.util.ArrayList;
import java.util.List;

public abstract class PaddedListAdapter<T> extends BaseAdapter {
	protected LayoutInflater inflater;
	private boolean paddingEnabled = true; // if true, the rows are padded up
											// to a full page plus one
											// footer row.
	private View footerView;
	private List<T> items;
	private Context context;

	public PaddedListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Appends to the current list, creating it on first use; a null list is ignored. After
	 * setItems, the list passed there is the one that grows.
	 */
	public void addItems(List<T> items) {
		if (items == null) {
			return;
		}
		if (this.items == null) {
			this.items = new ArrayList<T>();
		}
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	public void setItems(List<T> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public List<T> getItems() {
		return items;
	}

	protected final LayoutInflater getInflater() {
		return inflater;
	}

	public int getDataSize() {
		return items == null ? 0 : items.size();
	}

	/**
	 * With a page size of 10, 23 items are padded to 30 plus the footer, giving 31; 20 items give
	 * 21; no items give 1. getPageSize must not return zero, because it is used as a modulus.
	 */
	@Override
	public int getCount() {
		int dataSize = getDataSize();
		int pageSize = getPageSize();
		if (paddingEnabled) {
			dataSize += (dataSize % pageSize == 0 ? 0 : pageSize - dataSize
					% pageSize) + 1/* one more row for the footer */;
		}
		return dataSize;
	}

	public abstract int getPageSize();

	public abstract View getRowView(int position, View convertView,
			ViewGroup parent, boolean padding);

	public abstract View getPaddingView(View convertView);

	@SuppressWarnings("unchecked")
	@Override
	public T getItem(int position) {
		// Padding and footer rows have no item, so any position at or past the data size gives
		// null.
		return position < getDataSize() ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int dataPosition = position;
		// show footer from adapter
		if (paddingEnabled && footerView != null
				&& position == getCount() - 1) {
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(720,
					AbsListView.LayoutParams.WRAP_CONTENT);

			footerView.setLayoutParams(layoutParams);
			return footerView; // footer set last view
		}
		// The last argument is true only when a recycled view other than the footer is handed in.
		View row = getRowView(dataPosition, convertView, parent,
				convertView != null && convertView != footerView);
		// While footerView is still null, the extra footer row also ends up here as a padding row.
		if (position > getDataSize() - 1) {
			row = getPaddingView(row);
		}
		return row;
	}

	/**
	 * enable or disable padding logic
	 * 
	 * @param value
	 *            default should be true
	 */
	public void setPaddingEnabled(boolean value) {
		this.paddingEnabled = value;
		// The footer is inflated only once, on first enable; padding starts enabled but with no
		// footer view.
		if (value && footerView == null) {
			footerView = LayoutInflater.from(context).inflate(
					R.layout.list_footer, null);
		}
		return;
	}

	public Context getContext() {
		return context;
	}

}
