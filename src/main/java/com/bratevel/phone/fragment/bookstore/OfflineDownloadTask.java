/*
 * Queues an offline download of a magazine, either its isTuwen copy or its regular file. The
 * download description is fetched in the background and filled with fields from the magazine. The
 * offline record is then saved or updated, and a download task is added to the fragment's queue.
 * The download button is disabled for the run and re-enabled on completion or cancel.
 */
package com.bratevel.phone.fragment.bookstore;

import android.os.AsyncTask;

import app.download.DownloadTask;
import com.bratevel.phone.bean.MagzineSubBean;
import com.bratevel.phone.bean.OfflineMagBean;
import com.bratevel.phone.bean.OfflineMagSubBean;
import com.bratevel.phone.util.AppStorage;
import com.bratevel.pdfreadlib.utils.ToastUtil;

class OfflineDownloadTask extends AsyncTask<Void, Void, OfflineMagBean> {

	final MagDetailFragement fragment;
	final boolean isTuwen;
	final MagzineSubBean magazine;
	final OfflineMagSubBean offlineSubBean;

	OfflineDownloadTask(MagDetailFragement fragment, boolean isTuwen, MagzineSubBean magazine, OfflineMagSubBean offlineSubBean) {
		this.fragment = fragment;
		this.isTuwen = isTuwen;
		this.magazine = magazine;
		this.offlineSubBean = offlineSubBean;
	}

	@Override
	protected OfflineMagBean doInBackground(Void... params) {
		return fragment.fileManager.getMagazineDownload(magazine.magazineId);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		// A cancelled task skips onPostExecute, so the button is re-enabled here as well.
		fragment.buyLayout.setDownloadClickable(true, isTuwen);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		fragment.buyLayout.setDownloadClickable(false, isTuwen);
		fragment.showLoading();
	}

	@Override
	protected void onPostExecute(OfflineMagBean result) {
		super.onPostExecute(result);
		fragment.hideLoading();
		if (result == null || result.status != 1) {
			if (result != null) {
				ToastUtil.show(fragment.activity, result.error);
			}
		} else {
			OfflineMagSubBean temp = result.omsbean;
			// Both timestamps are epoch milliseconds stored as strings.
			temp.createDate = System.currentTimeMillis() + "";
			temp.readTime = System.currentTimeMillis() + "";

			temp.fileId = magazine.magazineId;
			temp.superId = magazine.brandId;
			temp.thumbnailURL = magazine.thumbnail_small;
			temp.title = magazine.title;
			temp.folderName = temp.title;
			temp.folderId = temp.superId;
			temp.folderType = 0;
			temp.newestMagId = temp.fileId;
			temp.issue = magazine.issue;

			String path = AppStorage.getMagazineDataPath(temp.fileId);
			// The isTuwen copy is stored under the magazine id with a "tw" prefix, so magazine 123
			// uses tw123. This keeps it apart from the regular file's path.
			String pathTuwen = AppStorage.getArticleDataPath("tw" + magazine.magazineId);

			temp.path = path;
			temp.path_tuwen = pathTuwen;
			temp.fileType = 1;
			temp.twRead = magazine.hasArtFile;

			// 下载方式
			int downloadMode = fragment.getDownloadMode();

			// Only the state of the copy being downloaded is set to the download mode. The other
			// state keeps whatever value the response carried.
			if (isTuwen) {
				temp.state_tuwen = downloadMode;
			} else {
				temp.state = downloadMode;
			}

			// An existing offline record is updated in place. Without one, a new record is saved.
			if (offlineSubBean != null) {
				// 数据库更新
				fragment.offlineMagDao.updateMagFileInfo(temp, isTuwen);
				fragment.offlineMagDao.updateMagState(offlineSubBean.fileId, downloadMode, isTuwen);
			} else {
				fragment.offlineMagDao.saveMag(temp);
			}

			if (isTuwen) {
				DownloadTask taskTuwen = new DownloadTask(fragment.activity, "tw" + magazine.magazineId, temp.file_tuwen, pathTuwen, true, 30,
						temp.filesize_tuwen);
				fragment.downloadQueue.addTaskAndStart(taskTuwen);
			} else {
				DownloadTask task = new DownloadTask(fragment.activity, magazine.magazineId, temp.url, path, true, 30, temp.fileSize);
				fragment.downloadQueue.addTaskAndStart(task);
			}

			// The record is read back from the store. The buy layout is reset to zero progress
			// only when that record belongs to the magazine on screen.
			fragment.offlineMag = fragment.offlineMagDao.findMagByFileId(temp.fileId);

			if (fragment.offlineMag.fileId.equals(fragment.magazine.magazineId)) {
				fragment.buyLayout.setDownloadState(downloadMode, isTuwen);
				fragment.buyLayout.setDownloadProgress("", 0, isTuwen);
			}
			ToastUtil.show(fragment.activity, "已添加下载...");
		}
		fragment.buyLayout.setDownloadClickable(true, isTuwen);
	}
}
