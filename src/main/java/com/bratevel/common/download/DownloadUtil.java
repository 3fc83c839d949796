/*
 * Handles offline download of a magazine or book that has no local record yet. It fetches download
 * metadata from ContentApi on a background AsyncTask, then fills in local paths and display fields
 * on the main thread. It saves the record through DBHanlderDao and then queues a FileDownLoad on
 * the shared FileDownManager. Both add methods keep their task in the one field
 * loadOfflineMagBeanTask, so starting either one cancels any fetch still pending.
 */
package com.bratevel.common.download;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.bratevel.common.db.DBHanlderDao;
import com.bratevel.phone.bean.BookSubBean;
import com.bratevel.phone.bean.MagzineSubBean;
import com.bratevel.phone.bean.OfflineMagBean;
import com.bratevel.phone.bean.OfflineMagSubBean;
import app.network2.ContentApi;
import app.util.DeviceInfo;
import com.bratevel.phone.util.AppStorage;
import com.bratevel.pdfreadlib.utils.ToastUtil;

/**
 * 下载工具类
 */
public class DownloadUtil {

	private Context context;

	private DBHanlderDao dbDao;

	// 离线下载bean
	private AsyncTask<Void, Void, OfflineMagBean> loadOfflineMagBeanTask;
	private ContentApi dataManager;
	private FileDownManager fManager;

	/**
	 * ContentApi, FileDownManager and DBHanlderDao are all obtained through their getInstance
	 * methods.
	 */
	public DownloadUtil(Context context){
		this.context = context;
		dataManager = ContentApi.getInstance(context);
		fManager = FileDownManager.getInstance();
		dbDao = DBHanlderDao.getInstance(context);
	}
	
	/**
	 * 取消离线值bean
	 */
	public void cancelOfflineTask() {
		if (loadOfflineMagBeanTask != null) {
			// Cancelling with true allows the background fetch to be interrupted, and isCancelled
			// then stops onPostExecute from saving or queuing anything.
			loadOfflineMagBeanTask.cancel(true);
		}
		// Cleared so that a later cancel call does nothing.
		loadOfflineMagBeanTask = null;
	}
	
	/**
	 * 添加一个离线期刊
	 * 
	 * @param msbean
	 */
	public void addOfflineMagBean(final MagzineSubBean msbean) {
		// 判断是否离线
		OfflineMagSubBean ofb = dbDao.getOffmagzineById(msbean.magazineId);
		// Returns without any message when a record with this id already exists, or when the
		// device unique id is null.
		if (ofb == null && DeviceInfo.getUniqueId(context) != null) {
			// A pending book or magazine fetch is cancelled here, so only the latest request is
			// saved.
			cancelOfflineTask();
			loadOfflineMagBeanTask = new AsyncTask<Void, Void, OfflineMagBean>() {
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}

				@Override
				protected void onCancelled() {
					super.onCancelled();
				}

				@Override
				protected OfflineMagBean doInBackground(Void... params) {
					// Runs off the main thread; the result is handled in onPostExecute.
					OfflineMagBean obean = dataManager
							.getMagazineDownload(msbean.magazineId);
					return obean;
				}

				@Override
				protected void onPostExecute(OfflineMagBean result) {
					super.onPostExecute(result);
					if (!isCancelled()) {
						// Only status 1 is treated as success; any other status on a non-null
						// result shows its error text.
						if (result != null && result.status == 1) {
							OfflineMagSubBean osb = result.omsbean;
							// Timestamps are stored as millisecond strings, to match the text
							// columns in the table.
							osb.createDate = System.currentTimeMillis() + "";
							osb.readTime = System.currentTimeMillis() + "";
							osb.fileId = msbean.magazineId;
							osb.superId = msbean.brandId;
							osb.thumbnailURL = msbean.thumbnail_small;
							osb.title = msbean.title;
							osb.folderName = osb.title;
							osb.folderId = msbean.brandId;
							osb.folderType = 0;
							osb.newestMagId = msbean.magazineId;
							osb.subscription = msbean.subscription;
							osb.subscriptionTime = msbean.subscriptionTime;
							osb.issue = msbean.issue;
							String path = AppStorage
									.getMagazineDataPath(msbean.magazineId);
							osb.path = path;
							// The article path and the article task id both use the key "tw" plus
							// the magazine id, so the two stay paired.
							String path_tw = AppStorage
									.getArticleDataPath("tw"
											+ msbean.magazineId);
							osb.path_tuwen = path_tw;
							osb.fileType = 1;
							osb.twRead = msbean.hasArtFile;
							osb.state_tuwen = -1;
							// Both states are set to -1 before the record is saved and the
							// download is queued.
							osb.state = -1;
							// 保存数据库
							dbDao.saveOfflineMagSubBean(osb);
							// Only one file is queued: the article file when twRead is 1 and
							// file_tuwen is set, and otherwise the main file. For example,
							// hasArtFile 1 with an empty file_tuwen queues the main file.
							if (osb.twRead == 1
									&& !TextUtils.isEmpty(osb.file_tuwen)) {
								FileDownLoad task1 = new FileDownLoad(context,
										"tw" + msbean.magazineId, osb.file_tuwen,
										path_tw, true,
										30,
										osb.filesize_tuwen);
								task1.setIsNeedDown(false);
								fManager.addNormalTask(task1);
							} else {
								FileDownLoad task = new FileDownLoad(context,
										msbean.magazineId, osb.url, path, true,
										30,
										osb.fileSize);
								task.setIsNeedDown(false);
								fManager.addNormalTask(task);
							}
						} else {
							// A null result, such as a failed fetch, ends here without a message.
							if (result != null)
								ToastUtil.show(context, result.error);
						}
					}
				}
			};
			loadOfflineMagBeanTask.execute();
		}
	}

	/**
	 * 添加一个离线图书
	 * 
	 * @param msbean
	 */
	public void addOfflineBookBean(final BookSubBean msbean) {
		// 判断是否离线
		OfflineMagSubBean offb = dbDao.getOffmagzineById(msbean.bookId);
		if (offb == null && DeviceInfo.getUniqueId(context) != null) {
			cancelOfflineTask();
			loadOfflineMagBeanTask = new AsyncTask<Void, Void, OfflineMagBean>() {
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}

				@Override
				protected void onCancelled() {
					super.onCancelled();
				}

				@Override
				protected OfflineMagBean doInBackground(Void... params) {
					OfflineMagBean obean = dataManager
							.getBookDownload(msbean.bookId);
					return obean;
				}

				@Override
				protected void onPostExecute(OfflineMagBean result) {
					super.onPostExecute(result);
					if (!isCancelled()) {
						if (result != null && result.status == 1) {
							OfflineMagSubBean osb = result.omsbean;
							osb.createDate = System.currentTimeMillis() + "";
							osb.readTime = System.currentTimeMillis() + "";
							osb.fileId = msbean.bookId;
							osb.thumbnailURL = msbean.thumbnail;
							osb.title = msbean.title;
							osb.folderName = osb.title;
							// A fresh millisecond string gives each book its own folder, while
							// magazines are grouped under brandId.
							osb.folderId = System.currentTimeMillis() + "";
							osb.folderType = 0;
							osb.issue = msbean.pubDate;
							String path = AppStorage
									.getBookPath(msbean.bookId);
							osb.path = path;
							// Books are saved with fileType 2 and magazines with 1.
							osb.fileType = 2;
							// 保存数据库
							dbDao.saveOfflineMagSubBean(osb);
							// Books have no article file, so only the main file is queued, keyed
							// by bookId.
							FileDownLoad task = new FileDownLoad(context,
									msbean.bookId, osb.url, path, true,
									30, osb.fileSize);
							task.setIsNeedDown(false);
							fManager.addNormalTask(task);
						} else {
							if (result != null)
								ToastUtil.show(context, result.error);
						}
					}
				}
			};
			loadOfflineMagBeanTask.execute();
		}
	}

}
