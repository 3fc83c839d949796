/*
 * Clicks the first row of the latest dialog whose text starts with the given prefix, and fails the
 * test with an AssertionError when no row does.
 */
package com.bratevel.phone.fragment.bookstore;

import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

/** 点购买方式框里以 prefix 开头的一行 */
final class MagDetailTestRows {
	static void click(String prefix) {
		ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		// The rows are the children of the first view inside the dialog content, and each one is
		// cast to TextView.
		ViewGroup list = (ViewGroup) content.getChildAt(0);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView row = (TextView) list.getChildAt(i);
			if (row.getText().toString().startsWith(prefix)) {
				row.performClick();
				return;
			}
		}
		throw new AssertionError("no row " + prefix);
	}
}
