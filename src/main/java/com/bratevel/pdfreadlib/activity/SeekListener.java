/*
 * Listens to the slide bar. Index changes go to the UI handler as message 99. Previews and items
 * are filled from the full renderer's cache or queued for rendering.
 */
package com.bratevel.pdfreadlib.activity;

import android.os.Message;
import android.widget.ImageView;

import app.reader.state.SplitPageState;
import com.bratevel.pdfreadlib.view.mupdf.SlideView;

class SeekListener implements SlideView.SlideListener {
	final MuPDFActivity activity;

	SeekListener(MuPDFActivity mupdfactivity) {
		activity = mupdfactivity;
	}

	@Override
	public void onIndexChanged(Integer integer) {
		// 延迟500毫秒发送，连续拖动时只保留最后一次翻页消息
		Message message = activity.handler.obtainMessage();
		message.arg1 = integer;
		message.what = 99;
		// Removing pending 99 messages first means rapid drags leave only one queued.
		activity.handler.removeMessages(99);
		activity.handler.sendMessageDelayed(message, 500L);
	}

	@Override
	public void loadPreview(ImageView imageview, int i) {
		// A cached state is used at once; a null one starts loadBmp, which fills the view later. A
		// state without a left bitmap leaves the view unchanged.
		SplitPageState splitpagestate = activity.fullRenderer.getBitmapByIndex(i, true);
		if (splitpagestate == null) {
			activity.fullRenderer.loadBmp(i, imageview);
		} else if (splitpagestate.getLeftBitmap() != null) {
			imageview.setImageBitmap(splitpagestate.getLeftBitmap());
		}
	}

	@Override
	public void loadItem(int i, ImageView imageview) {
		SplitPageState splitpagestate = activity.fullRenderer.getBitmapByIndex(i, true);
		if (splitpagestate == null) {
			activity.fullRenderer.loadBmp(i, imageview);
		} else if (splitpagestate.getLeftBitmap() != null) {
			imageview.setImageBitmap(splitpagestate.getLeftBitmap());
		}
	}
}
