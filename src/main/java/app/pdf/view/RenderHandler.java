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
			final int paramValue = (Integer) msg.obj;
			if (paramValue == owner.currentPage) {// if we are on the same page
				if (!owner.isPageReady(paramValue))// open the page unless it is already ready
					owner.openPage(paramValue, owner.getPageBounds(paramValue));
			}
			break;
		default:
			break;
		}
	}
}
