package com.bratevel.reader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bratevel.reader.bookmark.BookmarkManager;
import com.bratevel.reader.listener.ToolListener;
import com.bratevel.reader.model.TocItem;

import java.util.ArrayList;

/**
 * 书签列表：目录里加了书签的章节，点击跳到该章
 */
public class ChapterAdapter extends BaseAdapter implements View.OnClickListener {
	private LayoutInflater inflater;
	private BookmarkManager bookmarkManager;
	private ToolListener listener;
	private ArrayList<TocItem> marks = new ArrayList<TocItem>();

	public ChapterAdapter(Context context, String bookId, ToolListener listener) {
		this.inflater = LayoutInflater.from(context);
		this.bookmarkManager = new BookmarkManager(context);
		this.listener = listener;
		loadMarks();
	}

	private void loadMarks() {
		marks.clear();
		for (Object item : listener.getTocItems()) {
			if (bookmarkManager.isBookmarked((TocItem) item)) {
				marks.add((TocItem) item);
			}
		}
	}

	@Override
	public void notifyDataSetChanged() {
		loadMarks();
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return marks.size();
	}

	@Override
	public Object getItem(int position) {
		return marks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
			convertView.setOnClickListener(this);
		}
		TocItem item = marks.get(position);
		((TextView) convertView).setText(item.getTitle());
		convertView.setTag(item);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		listener.jumpToChapter(String.valueOf(((TocItem) v.getTag()).getIndex()));
	}
}
