/*
 * Saves the reader's current single page and a whole-number percentage for activity.magId, and
 * does nothing until activity.core exists.
 */
package com.bratevel.pdfreadlib.activity;

/**
 * 翻页后保存阅读记录：当前页（双页显示时换算为单页页码）和阅读进度百分比
 */
final class SeekbarProgressRunnable {
	static void saveProgress(MuPDFActivity activity) {
		if (activity.core == null) {
			return;
		}
		int index = activity.currentPage;
		int pages = activity.core.countSinglePages();
		if (activity.core.getDisplayPages() == 2 && index >= 1) {
			// Spread 0 stays 0, and spread 3 becomes single page (3-1)*2+1 = 5.
			index = (index - 1) * 2 + 1;
		}
		activity.pageRecord.savePdfCurrentPage(activity.magId, index);
		// For example, index 4 of 10 pages gives 5*100/10 = 50.
		int percentage = Math.max(0, Math.min(pages, index + 1)) * 100 / pages;
		activity.pageRecord.savePdfReadProgress(activity.magId, (float) percentage);
	}
}
