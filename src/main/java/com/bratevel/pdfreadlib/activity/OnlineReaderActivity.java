/*
 * Shows the sample pages of a book or magazine in a page-flip view, opening each page's cached PDF
 * file with MuPDF and a derived key. onCreate reads the "id" and "isMag" extras, creates the
 * download queue, shows the loading dialog, installs the view and starts the catalog task on the
 * thread pool. openPage reads catalog, so catalog must be set before the view asks for pages.
 * Download callbacks arrive through onFileReady and hand work to the view's thread.
 */
package com.bratevel.pdfreadlib.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;

import app.download3.DownloadQueue;
import app.download3.Downloader;
import app.executor.ThreadPool;
import app.util.CacheFiles;
import app.util.LoadingDialog;
import app.pdf.view.PdfPageFlipView;

import com.artifex.mupdfdemo.MuPDFCore;
import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.pdfreadlib.bean.OnlieBean;
import com.bratevel.pdfreadlib.bean.OnlieSubBean;

import java.io.File;

public class OnlineReaderActivity extends Activity implements Downloader.FileCallback {
	DownloadQueue bookLoader;

	PdfPageFlipView readerView;
	OnlieBean catalog;
	String bookId;
	private LoadingDialog loadingDialog;
	private Activity self;
	boolean isMag;
	private String localClassName;

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.hold, R.anim.exit);
	}

	public Runnable relayoutTask = new OnlinePageRunnable(this);

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Removing before posting collapses a burst of configuration changes into one relayout,
		// 500 ms after the last.
		handler.removeCallbacks(relayoutTask);
		handler.postDelayed(relayoutTask, 500);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.enter, R.anim.hold);

		self = this;
		localClassName = getLocalClassName();
		loadingDialog = new LoadingDialog(this);
		Intent intent = getIntent();

		bookId = intent.getStringExtra("id");
		// Defaults to true when the extra is absent; it picks the magazine or book cache path and
		// is passed to the queue.
		isMag = intent.getBooleanExtra("isMag", true);
		bookLoader = new DownloadQueue(this, isMag);
		showLoading();
		readerView = new PageAdapter(this, this);
		setContentView(readerView);
		initUi();
	}

	Handler handler = new OnlineReaderHandler(this);

	private void initUi() {
		// 取试读页面列表
		ThreadPool.execute(new CatalogTask(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		bookLoader.clear();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	final void hideLoading() {
		loadingDialog.dismiss();
	}

	final void showLoading() {
		loadingDialog.show();
	}

	/**
	 * Every "b_" is removed, not only a prefix, e.g. "b_12" and page 3 hash the prefix plus
	 * "12_3".
	 */
	public String buildKey(String baseName, int page) {
		return CacheFiles.md5("SECRET_SALT_" + baseName.replace("b_", "") + "_" + page);
	}

	public MuPDFCore openPage(int pageIndex) {
		// An out-of-range index throws here, outside the try block.
		OnlieSubBean item = catalog.osbLists.get(pageIndex);
		if (item != null) {
			try {
				String path = null;
				if (isMag) {
					path = CacheFiles.getMagPath(bookId, item.small_pic_url);
				} else {
					path = CacheFiles.getBookPath(bookId, item.small_pic_url);
				}
				File bookFile = new File(path);
				if (bookFile.exists()) {
					// The key page is 1-based, so index 0 uses page 1.
					return new MuPDFCore(path, buildKey(bookId, pageIndex + 1));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Null when the item is null, the file is not cached yet, or opening throws.
		return null;
	}

	@Override
	public void onFileReady(String localPath, String url, int pageIndex) {
		// The url carries the 1-based page number, e.g. "5" gives pageNo 4; non-numeric text
		// throws.
		int pageNo = Integer.valueOf(url) - 1;
		// pageIndex acts as a mode: 0 refreshes a nearby page, 1 reloads an unloaded page, others
		// are ignored.
		switch (pageIndex) {
		case 0:
			if (readerView.isNearPage(pageNo)) {
				readerView.post(new DownloadCompleteRunnable(this, localPath, url, pageNo));
			}
			break;
		case 1:
			Log.i("mg", pageNo + "-->");
			if (readerView.isPageUnloaded(pageNo)) {
				readerView.post(new PageRunnable(this, pageNo));
			}
			break;
		default:
			break;
		}
	}
}
