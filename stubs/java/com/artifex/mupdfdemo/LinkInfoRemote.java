/*
 * Stand-in for MuPDF's com.artifex.mupdfdemo.LinkInfoRemote: a link into another file
 * (the MuPDFCore stand-in hands out none; the type is what the visitors name).
 */
package com.artifex.mupdfdemo;

public class LinkInfoRemote extends LinkInfo {
	public LinkInfoRemote(float l, float t, float r, float b) {
		super(l, t, r, b);
	}

	@Override
	public void acceptVisitor(LinkInfoVisitor visitor) {
		visitor.visitRemote(this);
	}
}
