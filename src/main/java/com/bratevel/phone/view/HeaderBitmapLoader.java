/*
 * Loads one header image off the UI thread. It first tries the local cache file derived from the
 * url, downloads into that file when nothing loads, and then tries again. On the UI thread the
 * result is stored in the header's bitmapCache under its position and handed to imageCallback. The
 * task is then removed from loadingTasks.
 */
package com.bratevel.phone.view;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.bratevel.phone.util.AppStorage;

import java.lang.ref.SoftReference;

class HeaderBitmapLoader extends
		AsyncTask<Void, Void, SoftReference<Bitmap>> {

	private int index;
	private String cacheKey;
	final HeaderView headerView;
	final String url;
	final int position;

	HeaderBitmapLoader(HeaderView header, String url, int position) {
		this.headerView = header;
		this.url = url;
		this.position = position;

		cacheKey = AppStorage.getImageCacheFilePath(this.url);
	}

	@Override
	protected SoftReference<Bitmap> doInBackground(Void[] params) {
		index = position;
		Bitmap bm = headerView.loadLocalBitmap(cacheKey);
		if (bm == null) {
			AppStorage.downloadFile(url, cacheKey);
			bm = headerView.loadLocalBitmap(cacheKey);
		}
		return new SoftReference<Bitmap>(bm);
	}

	@Override
	protected void onPostExecute(SoftReference<Bitmap> result) {
		super.onPostExecute(result);
		headerView.bitmapCache.put(index, result);
		headerView.imageCallback.onImageLoaded(result.get(), index);

		headerView.loadingTasks.remove(index); // 从任务列表中移除
	}
}
