/*
 * Process-wide holder for an outline item array and a position, created lazily by get and
 * replaceable, or cleared with null, through set.
 */
package com.bratevel.view.mupdf;

import com.artifex.mupdfdemo.OutlineItem;

public class OutlineActivityData {
	public OutlineItem [] items;
	public int position;

	static private OutlineActivityData singleton;

	static public OutlineActivityData get() {
		if (singleton == null)
			singleton = new OutlineActivityData();
		return singleton;
	}

	static public void set(OutlineActivityData d) {
		singleton = d;
	}
}
