/*
 * Binds a list of TocItem to one-line text rows. Each row's tag holds its item, and a click passes
 * that item to the listener to open the chapter.
 */
package com.bratevel.reader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bratevel.reader.listener.ToolListener;
import com.bratevel.reader.model.TocItem;

import java.util.ArrayList;

/**
 * 目录列表，点击打开章节
 */
public class TocAdapter extends BaseAdapter implements View.OnClickListener {
	private LayoutInflater inflater;
	private ArrayList items;
	private ToolListener listener;

	/**
	 * items must hold TocItem objects, because getView casts each one.
	 */
	public TocAdapter(Context context, ArrayList items, ToolListener listener) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than the item.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
			// The click listener is attached only when a row is inflated, and recycled rows keep
			// it.
			convertView.setOnClickListener(this);
		}
		TocItem item = (TocItem) items.get(position);
		((TextView) convertView).setText(item.getTitle());
		// The tag is rewritten on every bind, so a recycled row's click reaches the item it
		// currently shows.
		convertView.setTag(item);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		listener.openChapter((TocItem) v.getTag());
	}
}
