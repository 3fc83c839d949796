/*
 * Stand-in for MuPDF's com.artifex.mupdfdemo.LinkInfo (the native MuPDF demo library can't be had here):
 * a link's bounds in page points (origin top left), handed out by the MuPDFCore stand-in.
 */
package com.artifex.mupdfdemo;

import android.graphics.RectF;

public class LinkInfo {
	public final RectF rect;

	public LinkInfo(float l, float t, float r, float b) {
		rect = new RectF(l, t, r, b);
	}

	public void acceptVisitor(LinkInfoVisitor visitor) {
	}
}
