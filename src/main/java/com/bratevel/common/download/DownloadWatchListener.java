/*
 * Forwards each download-manager callback to DownloadWatch.dbDao.updateOfflineMagSubeanById. A
 * leading "tw" marks the article download of an item, so it is stripped and passed on as the
 * isTuwen flag, and both kinds of download report under the same bare id.
 */
package com.bratevel.common.download;

class DownloadWatchListener implements FileDownManager.IFileDownManagerComplate {

	@Override
	public void changeStatus(String fileId, int state) {
		boolean isTuwen = fileId.startsWith("tw");
		if (isTuwen) {
			// String.replace drops every "tw" in the id, for example "tw105" becomes "105".
			fileId = fileId.replace("tw", "");
		}
		DownloadWatch.dbDao.updateOfflineMagSubeanById(fileId, state, isTuwen);
	}

	@Override
	public void downSucceed(String fileId) {
		boolean isTuwen = fileId.startsWith("tw");
		if (isTuwen) {
			fileId = fileId.replace("tw", "");
		}
		// Success is always recorded as the fixed state 2.
		DownloadWatch.dbDao.updateOfflineMagSubeanById(fileId, 2, isTuwen);
	}

	@Override
	public void updateStartStatus(String fileId, int startState) {

		boolean isTuwen = fileId.startsWith("tw");
		if (isTuwen) {
			fileId = fileId.replace("tw", "");
		}
		DownloadWatch.dbDao.updateOfflineMagSubeanById(fileId, startState,
				isTuwen);
	}

	@Override
	public void updateStopStatus(String fileId, int stopState) {
		boolean isTuwen = fileId.startsWith("tw");
		if (isTuwen) {
			fileId = fileId.replace("tw", "");
		}
		DownloadWatch.dbDao
				.updateOfflineMagSubeanById(fileId, stopState, isTuwen);
	}

}
