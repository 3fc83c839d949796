package app.pdf.view;

import android.os.Handler;
import android.os.Message;

class RenderHandler extends Handler {
	final PdfPageFlipView owner;

	RenderHandler(final PdfPageFlipView owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(final Message msg) {
		switch (msg.what) { // switching message type
		case 0: // delayed request to display a page
			// obj must hold a non-null Integer.
			final int page = (Integer) msg.obj;
			// Drops stale requests when the view has since moved to another page.
			if (page == owner.currentPage) {// if we are on the same page
				if (!owner.isPageReady(page))// open the page unless it is already ready
					owner.openPage(page, owner.getPageBounds(page));
			}
			break;
		default:
			break;
		}
	}
}
