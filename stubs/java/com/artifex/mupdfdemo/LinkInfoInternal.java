/*
 * Stand-in for MuPDF's com.artifex.mupdfdemo.LinkInfoInternal: a link to a page of the same document
 * (pageNumber = single page index).
 */
package com.artifex.mupdfdemo;

public class LinkInfoInternal extends LinkInfo {
	public final int pageNumber;

	public LinkInfoInternal(float l, float t, float r, float b, int p) {
		super(l, t, r, b);
		pageNumber = p;
	}

	@Override
	public void acceptVisitor(LinkInfoVisitor visitor) {
		visitor.visitInternal(this);
	}
}
