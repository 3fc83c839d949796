/*
 * Calls ReaderPDFActivity.openDocument for the activity it holds.
 */
package com.bratevel.reader.pdf;

/**
 * 后台打开文档
 */
class LoadDocumentTask implements Runnable {
	final ReaderPDFActivity activity;

	LoadDocumentTask(ReaderPDFActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ReaderPDFActivity.openDocument(activity);
	}
}
