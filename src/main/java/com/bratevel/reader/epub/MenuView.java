/*
 * Builds the reader's menu panel by inflating a layout and adding it to this LinearLayout. The
 * panel has a title, a bookshelf button, a read button and two tabs that switch between a
 * table-of-contents list and a bookmark list. Callers supply both list adapters, the title and a
 * MenuListener. Bookshelf and read clicks go to that listener, while tab clicks are handled here.
 */
package com.bratevel.reader.epub;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.reader.adapter.ChapterAdapter;
import com.bratevel.reader.adapter.TocAdapter;
import com.bratevel.reader.util.AccountUtils;

/**
 * 阅读器菜单
 */
public class MenuView extends LinearLayout implements View.OnClickListener {
	private LinearLayout menuLayout;// 菜单背景
	private ListView tocList;// 内容list
	private ListView bookmarkList;// 书签list
	private TextView readText;
	private TextView titleText;// 题目
	private TextView tocTab;// 内容tab
	private TextView bookmarkTab;// 书签tab
	/**
	 * Stays null until setListener is called, so bookshelf and read clicks before then do nothing.
	 */
	private MenuListener listener;// 菜单点击事件

	public MenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public MenuView(Context context) {
		super(context);
		initViews();
	}

	/**
	 * Passing true shows the contents list and false shows the bookmark list. The hidden list is
	 * INVISIBLE rather than GONE, so both lists keep their layout space, and the selected flag
	 * marks the active tab.
	 */
	private void switchTab(boolean first) {
		if (first) {
			tocList.setVisibility(View.VISIBLE);
			bookmarkList.setVisibility(View.INVISIBLE);
			tocTab.setSelected(true);
			bookmarkTab.setSelected(false);
		} else {
			bookmarkList.setVisibility(View.VISIBLE);
			tocList.setVisibility(View.INVISIBLE);
			tocTab.setSelected(false);
			bookmarkTab.setSelected(true);
		}
	}

	/**
	 * Both constructors call this, so every field below is set before any public setter can run.
	 */
	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) LayoutInflater
				.from(getContext());
		View view = inflater.inflate(R.layout.epub_main_menu, null);
		menuLayout = (LinearLayout) view.findViewById(R.id.epub_main_menu_layout);
		ImageView bsText = (ImageView) view.findViewById(R.id.epub_main_menu_iv_bookshelf);
		readText = (TextView) view.findViewById(R.id.epub_main_menu_tv_xudu);
		titleText = (TextView) view.findViewById(R.id.epub_main_menu_tv_title);
		bookmarkTab = (TextView) view.findViewById(R.id.epub_main_menu_tv_bookmark);
		tocTab = (TextView) view.findViewById(R.id.epub_main_menu_tv_list);
		bookmarkList = (ListView) view.findViewById(R.id.epub_main_menu_lv_bookmark);
		tocList = (ListView) view.findViewById(R.id.epub_main_menu_lv_list);
		tocList.setVerticalScrollBarEnabled(false);
		bookmarkList.setVerticalScrollBarEnabled(false);
		// Opens on the contents tab by default.
		switchTab(true);
		bookmarkTab.setOnClickListener(this);
		tocTab.setOnClickListener(this);
		bsText.setOnClickListener(this);
		readText.setOnClickListener(this);
		applyBackground();
		addView(view);
	}

	/**
	 * Public so the background can be set again after the resource returned by AccountUtils
	 * changes. Any Exception or Error is only printed, which leaves the previous background in
	 * place.
	 */
	public final void applyBackground() {
		try {
			menuLayout.setBackgroundResource(AccountUtils
					.getBackgroundRes(getContext()));
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	public final void setBookmarkAdapter(ChapterAdapter adapter) {
		bookmarkList.setAdapter(adapter);
	}

	public final void setTocAdapter(TocAdapter adapter) {
		tocList.setAdapter(adapter);
	}

	public final void setListener(MenuListener l) {
		listener = l;
	}

	public final void setTitle(String title) {
		titleText.setText(title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.epub_main_menu_tv_xudu:
			if (null != listener) {
				listener.onReadClick();
			}
			break;
		// 书架
		case R.id.epub_main_menu_iv_bookshelf:
			if (null != listener) {
				listener.onBookshelfClick();
			}
			break;

		// 目录
		case R.id.epub_main_menu_tv_list:
			switchTab(true);
			break;
		// 书签
		case R.id.epub_main_menu_tv_bookmark:
			switchTab(false);
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_POINTER_DOWN: {
			return true;
		}

		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

}
