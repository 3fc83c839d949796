/*
 * Stand-in for MuPDF's com.artifex.mupdfdemo.LinkInfoVisitor: one call per kind of link.
 */
package com.artifex.mupdfdemo;

public abstract class LinkInfoVisitor {
	public abstract void visitInternal(LinkInfoInternal li);

	public abstract void visitExternal(LinkInfoExternal li);

	public abstract void visitRemote(LinkInfoRemote li);
}
