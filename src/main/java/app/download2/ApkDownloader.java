/*
 * Downloads an APK with the system DownloadManager into a given file and records the url and
 * download id in DownloadPrefs. When the completion broadcast carries the saved id, it opens the
 * package installer. isDownloading reads the same saved id later. The completion path only works
 * between registerReceiver and unregisterReceiver.
 */
package app.download2;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;

import app.update.DownloadPrefs;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.util.AppStorage;

import java.io.File;

/**
 * 新版本apk下载：系统下载管理器下载（通知栏显示进度），下载完成后打开安装界面
 */
public class ApkDownloader {

	private static final String APK_TYPE = "application/vnd.android.package-archive";

	private Context context;
	private DownloadManager manager;
	/**
	 * Ignores broadcasts for other downloads by comparing the finished id, as a string, with index
	 * 1 of the saved info.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			if (String.valueOf(id).equals(DownloadPrefs.getSavedInfo(context)[1])) {
				installIfDownloaded(context, (int) id);
			}
		}
	};

	public ApkDownloader(Context context) {
		// Keeps the application context so the downloader does not hold on to an activity.
		this.context = context.getApplicationContext();
		manager = (DownloadManager) this.context.getSystemService(Context.DOWNLOAD_SERVICE);
	}

	/** 注册下载完成的广播 */
	public void registerReceiver(Context context) {
		context.getApplicationContext().registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}

	public void unregisterReceiver(Context context) {
		context.getApplicationContext().unregisterReceiver(receiver);
	}

	/** 上次的下载是否还在进行 */
	public boolean isDownloading() {
		// No saved id means no download was started, so it reports false.
		String id = DownloadPrefs.getSavedInfo(context)[1];
		if (id == null) {
			return false;
		}
		// getStatus returns -1 when the manager has no row for the id, and that counts as not
		// downloading.
		int status = getStatus(Long.parseLong(id));
		return status == DownloadManager.STATUS_PENDING || status == DownloadManager.STATUS_RUNNING
				|| status == DownloadManager.STATUS_PAUSED;
	}

	private int getStatus(long id) {
		Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(id));
		int status = -1;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// getColumnIndexOrThrow fails loudly if the status column is absent instead of
				// reading a wrong index.
				status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
			}
			cursor.close();
		}
		return status;
	}

	/** 已下载完成则打开安装界面，返回 true；否则返回 false */
	public boolean installIfDownloaded(Context context, int downId) {
		// getUriForDownloadedFile gives null until the download has completed successfully, which
		// is what makes this a "downloaded yet?" check.
		Uri uri = manager.getUriForDownloadedFile(downId);
		if (uri == null) {
			return false;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, APK_TYPE);
		// NEW_TASK is needed because the context may be the application context. The read grant
		// lets the installer open the download's URI.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(intent);
		return true;
	}

	/** 开始下载，保存下载地址和下载id */
	public void download(String url, String md5, String filePath, String fileName) {
		File file = new File(filePath, fileName);
		// Creates missing parent directories because the manager writes to this exact destination
		// file.
		AppStorage.ensureParentDirs(file.getPath());
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setDestinationUri(Uri.fromFile(file));
		request.setMimeType(APK_TYPE);
		request.setTitle(context.getString(R.string.app_name) + ".apk");
		// Keeps the notification visible after completion so the user can tap it.
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		long id = manager.enqueue(request);
		// Saved after enqueue, because only now is the id known that the receiver and
		// isDownloading compare against.
		DownloadPrefs.saveInfo(context, url, String.valueOf(id));
	}
}
