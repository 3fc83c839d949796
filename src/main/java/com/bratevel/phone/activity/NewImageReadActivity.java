/*
 * Pages through SharedData.imageList in a ShowLoginAction view that fills the content frame,
 * starting at imageList.index clamped into range. loadPage runs an ImageReadTaskHolder on
 * ThreadPool. The task finds a file path, decodes the image and posts the result back through the
 * main-thread handler.
 */
package com.bratevel.phone.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import app.concurrent.ThreadPool;

import com.bratevel.com.common.loadbitmap.BitmapLoadUtil;
import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.pdfreadlib.utils.ToastUtil;
import com.bratevel.phone.bean.ImageListBean;
import com.bratevel.phone.util.AppStorage;
import com.bratevel.phone.util.SharedData;

import java.io.File;

/**
 * 文章图片浏览: SharedData.imageList 的图片左右滑动, 显示 "n/N", 可保存当前图片到相册.
 */
public class NewImageReadActivity extends Activity {

	/** 图文包里的本地图片 */
	boolean isLocal;
	private ImageListBean imageList;
	private String magId;
	ShowLoginAction pageView;
	TextView pageText;
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_image_read);
		imageList = SharedData.imageList;
		magId = SharedData.currentShareUrl;
		// A missing extra makes isLoadAFinal default to true, so isLocal is false and images come
		// from the network.
		isLocal = !getIntent().getBooleanExtra("isLoadAFinal", true);
		if (imageList == null || imageList.itemmedias == null || imageList.itemmedias.size() == 0) {
			finish();
			return;
		}
		int count = imageList.itemmedias.size();
		pageText = (TextView) findViewById(R.id.image_read_page_tv);
		findViewById(R.id.image_read_back_iv).setOnClickListener(new ToolbarClickListener(this));
		findViewById(R.id.image_read_save_iv).setOnClickListener(new PushActivityAction(this));
		pageView = new ShowLoginAction(this, this, count);
		((ViewGroup) findViewById(R.id.image_read_content_fl)).addView(pageView, new ViewGroup.LayoutParams(-1, -1));
		// For example, index 7 with 5 images opens page 4, and a negative index opens page 0.
		pageView.setPageCount(count, Math.max(0, Math.min(imageList.index, count - 1)));
	}

	String getImageUrl(int index) {
		return imageList.itemmedias.get(index).url;
	}

	String getLocalPath(int index) {
		// The local file name is the MD5 hex of the item's mUrl, inside the folder "tw" plus
		// magId.
		return AppStorage.getResourcePath("tw" + magId, AppStorage.md5Hex(imageList.itemmedias.get(index).mUrl));
	}

	void loadPage(int index) {
		ThreadPool.execute(new ImageReadTaskHolder(this, index));
	}

	void releasePage(int index) {
		// Passing null clears that page's bitmap.
		pageView.setBitmap(null, index);
	}

	void showLoadFailed(int index) {
		ToastUtil.showMessage(getApplicationContext(), "图片加载失败");
	}

	/** 在后台取一页的图片(本地文件, 或下载到图片缓存), 再交给界面 */
	static class ImageReadTaskHolder implements Runnable {
		/**
		 * Holds the activity directly to reach its handler and path helpers.
		 */
		final NewImageReadActivity activity;
		final int position;

		ImageReadTaskHolder(NewImageReadActivity activity, int position) {
			this.activity = activity;
			this.position = position;
		}

		@Override
		public void run() {
			// Posted to the main thread before any file work starts.
			activity.handler.post(new PostLayoutRunnable(this));
			String path;
			if (activity.isLocal) {
				path = activity.getLocalPath(position);
			} else {
				String url = activity.getImageUrl(position);
				path = AppStorage.getImageCacheFilePath(url);
				// Downloads only when the cached file is missing and the URL is non-empty; the
				// returned path replaces the cache path.
				if (!new File(path).exists() && !TextUtils.isEmpty(url)) {
					path = BitmapLoadUtil.downLoadImagefromUrl(url, path);
				}
			}
			// An empty path skips decoding and counts as a failure: null goes to PageHandler, and
			// a bitmap goes to LoadCoreRunnable.
			Bitmap bitmap = TextUtils.isEmpty(path) ? null : BitmapLoadUtil.getBitmapByFilePath(path);
			if (bitmap == null) {
				activity.handler.post(new PageHandler(this));
			} else {
				activity.handler.post(new LoadCoreRunnable(this, bitmap));
			}
		}
	}
}
