/*
 * init stores the DAO in a shared static and registers a listener with the file download manager.
 * cancel unregisters it by setting the listener to null.
 */
package com.bratevel.common.download;

import android.content.Context;

import com.bratevel.common.db.DBHanlderDao;

/**
 * 下载状态写入数据库的监听
 */
public class DownloadWatch {
	/**
	 * Set only by init, so it is null until init runs.
	 */
	static DBHanlderDao dbDao;

	public static void init(Context context) {
		dbDao = DBHanlderDao.getInstance(context);
		FileDownManager.getInstance().setIFileDownManagerComplate(new DownloadWatchListener());
	}

	public static void cancel() {
		FileDownManager.getInstance().setIFileDownManagerComplate(null);
	}
}
