/*
 * Any message, whatever its contents, makes the host PageView load its visible tiles.
 */
package com.bratevel.pdfreadlib.view.mupdf;

import android.os.Handler;
import android.os.Message;

class HostHandler extends Handler{
	final PageView host;
	HostHandler(PageView host) {
		this.host  = host;
	}
	@Override
	public void handleMessage(Message msg) {
		host.loadVisibleTiles();
	}
}
