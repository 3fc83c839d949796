/*
 * Handles the targets of tapped links: web URLs open through an external view intent, and links
 * inside the document become a page-jump message posted to the activity's handler.
 */
package com.bratevel.pdfreadlib.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;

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
		// 网址链接用浏览器打开
		try {
			// If no installed app can handle the URL, the exception is swallowed, so the tap does
			// nothing instead of crashing.
			view.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(linkinfoexternal.url)));
		} catch (ActivityNotFoundException e) {
		}
	}

	@Override
	public void visitInternal(LinkInfoInternal linkinfointernal) {
		// 文档内链接跳到目标页，双页显示时换算为双页页码
		int page = linkinfointernal.pageNumber;
		if (view.activity.core.getDisplayPages() == 2) {
			// Integer division pairs consecutive pages, e.g. pages 5 and 6 both give (5+1)/2 = 3
			// and (6+1)/2 = 3.
			page = (page + 1) / 2;
		}
		// The target page travels in arg1 of message 99, so the jump itself runs in the activity's
		// handler rather than here.
		Message message = view.activity.handler.obtainMessage(99, page, 0);
		view.activity.handler.sendMessage(message);
	}

	@Override
	public void visitRemote(LinkInfoRemote linkinforemote) {
	}
}
