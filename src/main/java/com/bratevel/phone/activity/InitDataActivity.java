/*
 * Moves data from the old storage layout to the new one on launch, then opens MainActivity. An
 * AsyncTask runs the steps in order and reports progress to the bar. First the old offline records
 * are read and saved into the new database, and the old database file is deleted. Next, finished
 * downloads are copied to their new paths and the old directory is deleted. Last, records with
 * fileType 1 are written to the old offline path. The back key is consumed while this screen is
 * open.
 */
package com.bratevel.phone.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.ProgressBar;

import com.bratevel.common.db.DBHanlderDao;
import com.bratevel.common.dbold.MagazineDao;
import app.fileutil.FileHelper;
import com.bratevel.phone.R;
import com.bratevel.phone.base.BaseActivity;
import com.bratevel.phone.bean.OfflineMagSubBean;
import com.bratevel.phone.util.AppStorage;
import com.bratevel.view.mupdf.PDFPreferencesData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据升级
 */
public class InitDataActivity extends BaseActivity {

	private Activity act;

	ProgressBar progressBar;

	FileHelper fileHandler = new FileHelper();
	File file;

	/**
	 * Holds the one running migration task; cancleTask clears it before a new one starts.
	 */
	private AsyncTask<Void, Integer, Void> handTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act = this;
		setContentView(R.layout.act_init);
		initView();
	}

	private void cancleTask() {
		if (handTask != null) {
			handTask.cancel(true);
		}
		handTask = null;

	}

	final void goToMain() {
		startActivity(new Intent(InitDataActivity.this, MainActivity.class));
		finish();
	}

	private void handlerData() {
		cancleTask();
		// The steps depend on each other in this order: handlerDb returns the record list that
		// handlerFile and checkTwSave use. The old directory is deleted only after handlerFile has
		// copied files out of it. Published progress goes 10, 30, 75, 90, 100.
		handTask = new AsyncTask<Void, Integer, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// init db
				publishProgress(10);
				List list = handlerDb(file);
				publishProgress(30);
				handlerFile(list);
				publishProgress(75);
				fileHandler.deleteRecursive(AppStorage.getOldDirPath());
				publishProgress(90);
				checkTwSave(list);
				publishProgress(100);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				goToMain();
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				super.onProgressUpdate(values);
				progressBar.setProgress(values[0]);
			}
		};
		handTask.execute();

	}

	/**
	 * bratevel_db file
	 */
	final List handlerDb(File f) {
		MagazineDao dao = new MagazineDao(getApplicationContext());
		List data = dao.getOldOfflineMagSubBean();
		for (Object o : data) {
			DBHanlderDao.getInstance(getApplicationContext()).saveOfflineMagSubBean(
					(OfflineMagSubBean) o);
		}
		// The old database file is deleted only after every record has been saved through
		// DBHanlderDao.
		f.delete();
		return data;
	}

	/**
	 * 将已下载的旧文件复制到新路径
	 * 
	 * @param data
	 */

	final void handlerFile(List data) {
		if (data.isEmpty())
			return;
		// Integer division spreads 40 progress points across the records. For 3 records, increase
		// is 13; for more than 40 records it is 0, so the bar does not move in this loop.
		int increase = 40 / data.size();
		PDFPreferencesData.clearPageByMId(act);
		for (Object o : data) {
			OfflineMagSubBean osbean = (OfflineMagSubBean) o;
			uadateProgress(progressBar.getProgress() + increase);
			// Only records with state 2 are copied; every record still moves the progress bar
			// first.
			if (osbean.state != 2) {
				continue;
			}
			int fileType = osbean.fileType;

			String newPath = osbean.path;
			String oldPath = "";
			// With fileType 1 the old file name is the fileId itself; any other type uses the
			// fileId with a "b_" prefix.
			if (fileType == 1) {
				oldPath = AppStorage.getOldFileNamePath(osbean.fileId);
			} else {
				oldPath = AppStorage.getOldFileNamePath("b_"
						+ osbean.fileId);
			}
			fileHandler.copyFile(oldPath, newPath);
		}

	}

	private void initView() {
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		String path = AppStorage.getOldDirPath() + File.separator
				+ "bratevel_db";
		file = new File(path);
		handlerData();

	}

	private Handler handler = new Handler();

	/**
	 * Called from doInBackground, so the progress change is posted to the main thread, where the
	 * views are updated.
	 */
	private void uadateProgress(final int i) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				progressBar.setProgress(i);
			}
		});
	}

	// 保存 fileType 为 1 的离线数据
	protected void checkTwSave(List data) {
		// The list file is written only when at least one record has fileType 1.
		List<OfflineMagSubBean> list = new ArrayList<OfflineMagSubBean>();
		for (Object o : data) {
			OfflineMagSubBean offlineMagSubBean = (OfflineMagSubBean) o;
			if (offlineMagSubBean.fileType == 1) {
				list.add(offlineMagSubBean);
			}
		}
		if (!list.isEmpty()) {
			fileHandler.saveObject(list, AppStorage.getOldOfflinePath());
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.KEYCODE_BACK == keyCode) {// 处理期间屏蔽返回键
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
