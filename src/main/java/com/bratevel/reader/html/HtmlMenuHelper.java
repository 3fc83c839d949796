/*
 * Shows a dialog listing menu entry titles and opens the chosen entry's content through the
 * navigator. build must run before show, since the dialog is created there.
 */
package com.bratevel.reader.html;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.ArrayList;

/**
 * 菜单键弹出的文章列表，选中后打开文章
 */
class HtmlMenuHelper implements DialogInterface.OnClickListener {
	private Activity activity;
	private HtmlNavigator navigator;
	private ArrayList menuItems;
	private AlertDialog dialog;

	HtmlMenuHelper(Activity activity, HtmlNavigator navigator, String magId, HtmlPageView pageView, ArrayList menuItems) {
		this.activity = activity;
		this.navigator = navigator;
		this.menuItems = menuItems;
	}

	/**
	 * Titles are copied here but clicks index menuItems at click time, so the list has to stay in
	 * the same order after build.
	 */
	final void build() {
		String[] titles = new String[menuItems.size()];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = ((MenuEntry) menuItems.get(i)).getTitle();
		}
		dialog = new AlertDialog.Builder(activity).setTitle("目录").setItems(titles, this).create();
	}

	final void show() {
		dialog.show();
	}

	@Override
	public void onClick(DialogInterface d, int which) {
		navigator.openContent(((MenuEntry) menuItems.get(which)).getKey(), true);
	}
}
