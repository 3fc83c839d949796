/*
 * Base list adapter that keeps the items and tells the attached view to redraw whenever setItems,
 * addItems or removeItem changes them. Subclasses only supply getView.
 */
package app.offline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：持有数据列表，子类只写getView
 */
public abstract class BaseItemAdapter<T> extends BaseAdapter {
	protected Context context;
	protected LayoutInflater inflater;
	private List<T> items = new ArrayList<T>();

	public BaseItemAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public Context getContext() {
		return context;
	}

	public LayoutInflater getInflater() {
		return inflater;
	}

	/**
	 * Returns the live list. Changes made through it are not shown until notifyDataSetChanged is
	 * called.
	 */
	public List<T> getItems() {
		return items;
	}

	public void setItems(List<T> items) {
		// Null becomes an empty list so getCount never throws. A non-null list is kept as given
		// and shared with the caller.
		this.items = items == null ? new ArrayList<T>() : items;
		notifyDataSetChanged();
	}

	public void addItems(List<T> items) {
		if (items == null) {
			return;
		}
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	public void removeItem(T item) {
		// Removes the first element equal to item. If there is none, it only refreshes.
		items.remove(item);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so ids shift when items are added or removed.
		return position;
	}
}
