package com.bratevel.pdfreadlib.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;

import app.reader.ResourceIds;
import app.download3.DownloadQueue;
import app.download3.Downloader;
import app.pdf.reader.model.CatalogInfo;
import app.pdf.reader.model.PageItem;
import app.util.CacheFiles;
import app.util.LoadingDialog;
import app.pdf.view.PdfPageFlipView;

import com.artifex.mupdfdemo.MuPDFCore;

import java.io.File;

public class OnlineReaderActivity extends Activity implements Downloader.FileCallback {
	DownloadQueue bookLoader;

	PdfPageFlipView readerView;
	CatalogInfo catalog;
	String bookId;
	private LoadingDialog loadingDialog;
	private Activity self;
	boolean isMag;
	private String localClassName;

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(ResourceIds.Animations.hold, ResourceIds.Animations.exit);
	}

	public Runnable relayoutTask = new RelayoutRunnable(this);

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		handler.removeCallbacks(relayoutTask);
		handler.postDelayed(relayoutTask, 500);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(ResourceIds.Animations.enter, ResourceIds.Animations.hold);

		self = this;
		localClassName = getLocalClassName();
		loadingDialog = new LoadingDialog(this);
		Intent intent = getIntent();

		bookId = intent.getStringExtra("id");
		isMag = intent.getBooleanExtra("isMag", true);
		bookLoader = new DownloadQueue(this, isMag);
		showLoading();
		readerView = new OnlineFlipView(this, this);
		setContentView(readerView);
		initUi();
	}

	private Handler handler = new OnlineReaderHandler(this);

	private void initUi() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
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
		bookLoader.clear();
	}

	final void hideLoading() {
		loadingDialog.dismiss();
	}

	private void showLoading() {
		loadingDialog.show();
	}

	public String buildKey(String baseName, int page) {
		return CacheFiles.md5("SECRET_SALT_" + baseName.replace("b_", "") + "_" + page);
	}

	public MuPDFCore openPage(int pageIndex) {
		PageItem item = catalog.pages.get(pageIndex);
		if (item != null) {
			try {
				String path = null;
				if (isMag) {
					path = CacheFiles.getBookPath(bookId, item.fileName);
				} else {
					path = CacheFiles.getMagPath(bookId, item.fileName);
				}
				File bookFile = new File(path);
				if (bookFile.exists()) {
					return new MuPDFCore(path, buildKey(bookId, pageIndex + 1));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public void onFileReady(String localPath, String url, int pageIndex) {
		int pageNo = Integer.valueOf(url) - 1;
		switch (pageIndex) {
		case 0:
			if (readerView.isNearPage(pageNo)) {
				readerView.post(new PageReadyRunnable(this, localPath, url, pageNo));
			}
			break;
		case 1:
			Log.i("mg", pageNo + "-->");
			if (readerView.isPageUnloaded(pageNo)) {
				readerView.post(new PageLoadedRunnable(this, pageNo));
			}
			break;
		default:
			break;
		}
	}
}
