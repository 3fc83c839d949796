package com.bratevel.pdfreadlib.activity;

import com.artifex.mupdfdemo.LinkInfoExternal;
import com.artifex.mupdfdemo.LinkInfoInternal;
import com.artifex.mupdfdemo.LinkInfoRemote;
import com.artifex.mupdfdemo.LinkInfoVisitor;

class LinkVisitor extends LinkInfoVisitor {
	final PageViewFactory view;

	LinkVisitor(PageViewFactory pageviewfactory) {
		super();
		view = pageviewfactory;
	}

	@Override
	public void visitExternal(LinkInfoExternal linkinfoexternal) {
	}

	@Override
	public void visitInternal(LinkInfoInternal linkinfointernal) {
	}

	@Override
	public void visitRemote(LinkInfoRemote linkinforemote) {
	}
}
