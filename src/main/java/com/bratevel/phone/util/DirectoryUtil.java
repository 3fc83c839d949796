/*
 * Shows a full-screen dialog listing each mounted storage volume with its free and total space, a
 * used-space bar and the app folder path, and lets the user pick one as the download root. Each
 * volume row holds a radio button tagged with its path. radioBtns collects these buttons so
 * onCheckedChanged can keep a single choice. Picking a volume stores the path in
 * AppStorage.rootPath and in preferences, then handlerLoadTask rebuilds the download queue from
 * the database on the thread pool.
 */
package com.bratevel.phone.util;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bratevel.common.db.DBHanlderDao;
import com.bratevel.common.download.DownloadWatch;
import com.bratevel.common.download.FileDownLoad;
import com.bratevel.common.download.FileDownManager;
import app.fileutil.FileHelper;
import app.concurrent.ThreadPool;
import com.bratevel.phone.R;
import com.bratevel.phone.bean.OfflineMagSubBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DirectoryUtil implements View.OnClickListener,
		android.widget.CompoundButton.OnCheckedChangeListener {

	Activity act;
	FileDownManager manager = FileDownManager.getInstance();
	private Dialog dialog;
	/**
	 * Radio buttons of the current dialog; cleared at each showDialog so rows from an earlier
	 * dialog are dropped.
	 */
	private List radioBtns = new ArrayList();
	private FileHelper fileHandler;

	public DirectoryUtil(Activity act) {
		this.act = act;
		fileHandler = new FileHelper();
	}

	/**
	 * Clears every queued task and restarts the download watcher, then re-adds each unfinished
	 * download read from the database. The work runs on ThreadPool, so the synchronized lock
	 * covers only submitting the job, not the job itself.
	 */
	private synchronized void handlerLoadTask() {
		ThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				manager.removeAllTask();
				DownloadWatch.cancel();
				DBHanlderDao dao = DBHanlderDao.getNewInstance(act);
				DownloadWatch.init(act);
				List downLoadOffmagLists = dao.getOffmagzineLists_download_ing();
				// A null list means nothing to restore, and the queue stays empty after
				// removeAllTask.
				if (downLoadOffmagLists == null) {
					return;
				}
				Iterator iterator = downLoadOffmagLists.iterator();
				while (iterator.hasNext()) {
					OfflineMagSubBean sub = (OfflineMagSubBean) iterator.next();
					int state = sub.state;
					// States 2 and -1 are left as they are. Any other state is reset to 0 in the
					// database, with flag false where the article branch passes true, and the
					// download is queued again with setIsNeedDown(false). Example: a row in state
					// 1 is written back as 0 and re-added; a row in state 2 is skipped.
					if (state != 2 && state != -1) {
						// 恢复原来的状态
						dao.updateOfflineMagSubeanById(sub.fileId, 0,
								false);
						FileDownLoad downLoad = new FileDownLoad(act,
								sub.fileId, sub.url, sub.path,
								true, 30, sub.fileSize);
						downLoad.setIsNeedDown(false);
						manager.addNormalTask(downLoad);
					}

					// Only rows with twRead 1 have a second, article download, keyed by "tw" plus
					// the file id and stored under AppStorage.getArticleDataPath.
					if (sub.twRead != 1) {
						continue;
					}
					int state_tuwen = sub.state_tuwen;
					if (state_tuwen != 2 && state_tuwen != -1) {
						dao.updateOfflineMagSubeanById(sub.fileId, 0, true);
						FileDownLoad downLoad = new FileDownLoad(act, "tw"
								+ sub.fileId, sub.file_tuwen,
								AppStorage.getArticleDataPath("tw"
										+ sub.fileId), true, 30, sub.filesize_tuwen);
						downLoad.setIsNeedDown(false);
						manager.addNormalTask(downLoad);
					}
				}
				Log.debug("Log.... ok...");
			}
		});

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		if (isChecked) {
			// The loop also unchecks the tapped button, so it is re-checked afterwards. The
			// unchecked buttons call back with isChecked false, which this method ignores.
			for (Iterator iterator = radioBtns.iterator(); iterator
					.hasNext();) {
				RadioButton btn = (RadioButton) iterator.next();
				btn.setChecked(false);
			}
			buttonView.setChecked(true);
			// The tag holds the volume path set in showDialog; concatenating it with "" makes it a
			// String. Pending downloads are re-queued right after the root changes.
			AppStorage.rootPath = buttonView.getTag() + "";
			AppPreferences.setRootPath(act, AppStorage.rootPath);
			handlerLoadTask();
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case 2131034555:
			dialog.dismiss();
			break;
		default:
			break;
		}

	}

	public void showDialog() {

		LayoutInflater from = LayoutInflater.from(act);
		View rootView = LayoutInflater.from(act).inflate(
				2130903179, null);
		((TextView) (rootView.findViewById(R.id.dialog_title_tv)))
				.setText(2131165398);
		rootView.findViewById(2131034555).setOnClickListener(this);
		LinearLayout ll = (LinearLayout) rootView
				.findViewById(R.id.layout_dierctory_information);
		List<String> result = StorageUtils.getMountedVolumePaths(act);
		radioBtns.clear();
		for (String rootPath : result) {
			View inflate = from.inflate(2130903114, null);
			TextView rootPathTV = (TextView) inflate
					.findViewById(R.id.sdcard_information);
			ProgressBar progressBar = (ProgressBar) inflate
					.findViewById(R.id.sdcard_progress);
			TextView sdcard_paths = (TextView) inflate
					.findViewById(R.id.sdcard_paths);
			RadioButton sdcard_radiobutton = (RadioButton) inflate
					.findViewById(R.id.sdcard_radiobutton);
			// The label is the last path segment plus the space figures. For "/storage/sdcard1" it
			// reads sdcard1(可用<free>,共<total>).
			rootPathTV.setText(rootPath.substring(rootPath
					.lastIndexOf(("/")) + 1)
					+ "(可用"
					+ fileHandler.getFreeSpace(rootPath)
					+ ",共"
					+ fileHandler.getTotalSpace(rootPath) + ")");
			sdcard_paths.setText(rootPath + File.separator
					+ AppStorage.getAppFolderName());
			progressBar.setProgress(fileHandler.getUsedSpaceProgress(rootPath));

			// Only the volume equal to the saved root starts checked; with no saved root, every
			// button starts unchecked.
			if (!TextUtils.isEmpty(AppStorage.rootPath)
					&& AppStorage.rootPath.equals(rootPath)) {
				sdcard_radiobutton.setChecked(true);
			} else {
				sdcard_radiobutton.setChecked(false);
			}
			sdcard_radiobutton.setTag(rootPath);
			sdcard_radiobutton.setOnCheckedChangeListener(this);
			radioBtns.add(sdcard_radiobutton);
			ll.addView(inflate);
		}

		// The content view is set after show(), then the window is stretched to match the parent
		// in both directions.
		dialog = new Dialog(act, 2131099651);
		dialog.show();
		dialog.setContentView(rootView);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(params);
	}

}
