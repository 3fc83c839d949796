/*
 * Runs the download-manager dialog, which lists offline magazine downloads still in progress from
 * the database and offers start-all, stop-all, close and swipe-to-delete. showDownloadDialog
 * builds the list and adapter, then registers MyFileManagerIpmt with FileDownManager. That
 * listener posts every progress, status and error callback through myhander to the adapter.
 * onResume re-registers the listener and reloads the rows while the dialog is showing. startAll
 * and stopAll change the adapter rows in place to mirror the manager, and deletion cancels tasks
 * and removes files and the database row in the background.
 */
package com.bratevel.phone.util;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.bratevel.common.db.DBHanlderDao;
import com.bratevel.common.download.FileDownManager;
import app.fileutil.FileHelper;
import com.bratevel.phone.R;
import com.bratevel.phone.adapter.BookDownListAdapter;
import com.bratevel.phone.bean.OfflineMagSubBean;
import com.bratevel.special.swipemenulistview.SwipeMenu;
import com.bratevel.special.swipemenulistview.SwipeMenuCreator;
import com.bratevel.special.swipemenulistview.SwipeMenuItem;
import com.bratevel.special.swipemenulistview.SwipeMenuListView;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class DownloadDialogUtit {
	Activity act;
	private LayoutInflater inflater;
	private DBHanlderDao dbDao;
	Dialog downloadDialog;
	FileDownManager fManager;
	private SwipeMenuListView listView;

	/**
	 * One listener instance is reused, so re-registering in onResume passes the same object.
	 */
	private DownloadDialogUtit.MyFileManagerIpmt mfIpmt;

	BookDownListAdapter adapter;
	/**
	 * Created with the looper of the constructing thread. Every download callback is posted here
	 * before it touches the adapter.
	 */
	Handler myhander = new Handler();
	private FileHelper fileHandler;

	public DownloadDialogUtit(Activity act) {
		this.act = act;
		this.inflater = LayoutInflater.from(act);
		dbDao = DBHanlderDao.getInstance(act);
		fManager = FileDownManager.getInstance();
		fileHandler = new FileHelper();
		mfIpmt = new MyFileManagerIpmt();
	}

	/**
	 * Each callback only wraps its arguments in a Runnable and posts it. The adapter is touched
	 * when that Runnable runs on myhander's thread.
	 */
	class MyFileManagerIpmt implements FileDownManager.IFileDownManager {

		// 供投递到主线程的任务访问外部对象
		final DownloadDialogUtit owner = DownloadDialogUtit.this;

		@Override
		public void getProgress(String fileId, int kbsize, String tsize) {
			myhander.post(new DownloadDialogUtitMyFileManagerIpmtClosure(this,
					fileId, kbsize, tsize));
			
		}

		@Override
		public void changeStatus(final String keys, final int status) {
			
			myhander.post(new DownloadDialogUtitMyFileManagerIpmtClosure2(this,
					keys, status));
		
		}

		@Override
		public void loadError(final String key, final String message) {
			
			myhander.post(new DownloadDialogUtitMyFileManagerIpmtClosure3(this,
					key, message));
			
		}

	}

	class MyOnclick implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case 2131034555:
				downloadDialog.dismiss();
				break;
			case R.id.all_start:
				startAll();
				break;
			case R.id.all_stop:
				stopAll();
				break;
			default:
				break;
			}

		}
	}

	final void doDeleteFileTask(final OfflineMagSubBean bean, int position) {
		// Files and the database row are removed in the background, while the row leaves the list
		// at once on the calling thread without waiting for the deletion.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				deleteFile(bean);
				return null;
			}
		}.execute();
		adapter.removeItem(position);
	}

	/**
	 * 刷新数据
	 */
	private void flushData() {
		List offmagzineLists_download_ing = dbDao.getOffmagzineLists_download_ing();
		adapter.setData(offmagzineLists_download_ing, null);
	}

	private SwipeMenuCreator getCreater() {
		return new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu, int type) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(act);
				// One delete item, 50 dp wide after conversion to pixels by AppStorage.toPixels,
				// with menu type 0.
				deleteItem.setWidth(AppStorage.toPixels(act, 50.0F));
				deleteItem.setIcon(2130837561);
				deleteItem.setType(0);
				menu.addMenuItem(deleteItem);

			}
		};

	}

	/**
	 * 开始所有任务
	 */
	final void startAll() {
		// The manager starts first, and the loop then mirrors that in the rows without reading the
		// database. Main state 0 becomes 3, and for rows with twRead 1 an article state of 0 also
		// becomes 3. Rows in other states keep them.
		fManager.startAllTask(act);
		List<OfflineMagSubBean> data = adapter.getData();
		Iterator<OfflineMagSubBean> iterator = data.iterator();
		while (iterator.hasNext()) {
			OfflineMagSubBean next = iterator.next();
			if (next.state == 0) {
				next.state = 3;
			}
			if (next.twRead == 1
					&& next.state_tuwen == 0) {
				next.state_tuwen = 3;
			}
		}
		adapter.notifyDataSetChanged();

	}

	/**
	 * 停止所有任务
	 */
	final void stopAll() {
		// Mirrors the stop in the rows: state 1 or 3 becomes 0. This applies to the main file
		// always, and to the article only when twRead is 1.
		fManager.stopAllTask(act);
		List<OfflineMagSubBean> data = adapter.getData();
		Iterator<OfflineMagSubBean> iterator = data.iterator();
		while (iterator.hasNext()) {
			OfflineMagSubBean next = iterator.next();
			if (next.state == 1
					|| next.state == 3) {
				next.state = 0;
			}
			if (next.twRead == 1
					&& (next.state_tuwen == 1 || next.state_tuwen == 3)) {
				next.state_tuwen = 0;
			}
		}
		adapter.notifyDataSetChanged();
	}

	protected void deleteFile(OfflineMagSubBean bean) {
		int fileType = bean.fileType;
		// Type 1 may carry an article download, while type 2 has only the main file. Any other
		// type only loses its database row.
		if (fileType == 1) {
			// Unfinished downloads (state not 2) are taken off the queue and cancelled before
			// their files are removed.
			if (bean.state != 2) {
				fManager.removeListTask(bean.fileId);
				fManager.cancelTask(bean.fileId);
			}
			File file = new File(bean.path);
			if (file.exists()) {
				// The whole folder holding the file is deleted, not just the file.
				fileHandler.deleteRecursive(file.getParent());
			}

			// 删除图文
			if (bean.twRead == 1) {
				if (bean.state_tuwen != 2) {
					fManager.removeListTask("tw" + bean.fileId);
					fManager.cancelTask("tw" + bean.fileId);
				}
				File file_tuwen = new File(AppStorage
						.getArticleDataPath("tw" + bean.fileId));
				if (file_tuwen.exists()) {
					fileHandler.deleteRecursive(file_tuwen.getParent());
				}
			}
		} else if (fileType == 2) {
			if (bean.state != 2) {
				fManager.removeListTask(bean.fileId);
				fManager.cancelTask(bean.fileId);
			}
			File file = new File(bean.path);
			if (file.exists()) {
				fileHandler.deleteRecursive(file.getParent());
			}
		}
		// The database row goes last, whatever the file type.
		dbDao.deleteOfflineMagSubBeanById(bean.fileId);
	}

	public void onDissmiss() {

	}

	public void onResume() {
		// Runs only while the dialog is on screen; otherwise nothing is registered or reloaded.
		if (downloadDialog != null && downloadDialog.isShowing()) {
			fManager.setIFileDownManager(mfIpmt);
			flushData();
		}
	}

	public void showDownloadDialog() {
		dbDao = DBHanlderDao.getInstance(act);
		downloadDialog = new Dialog(act, 2131099666);
		View view = inflater.inflate(2130903169, null);
		MyOnclick onclick = new MyOnclick();
		view.findViewById(R.id.all_start).setOnClickListener(onclick);
		view.findViewById(R.id.all_stop).setOnClickListener(onclick);
		view.findViewById(2131034555)
				.setOnClickListener(onclick);
		listView = (SwipeMenuListView) view
				.findViewById(R.id.lv_download_book_list);
		SwipeMenuCreator creater = getCreater();
		adapter = new BookDownListAdapter(act, fManager, dbDao, listView);
		listView.setAdapter(adapter);
		listView.setMenuCreator(creater);

		listView.setOnMenuItemClickListener(new DownloadDialogUtitClosure(this));
		// Rows are loaded before the dialog is shown.
		flushData();
		listView.setAdapter(adapter);

		downloadDialog.show();
		downloadDialog.setContentView(view);
		Window window = downloadDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		// Registered only after adapter is assigned, since every posted callback goes to it.
		fManager.setIFileDownManager(mfIpmt);
		downloadDialog.setOnDismissListener(new DownloadDialogUtitClosure2(this));
	}
}
