/*
 * Loads an article index for a key in the background. If the local index can't be read, it unzips
 * the article archive and tries again, at most twice. The start is reported to the callback before
 * the work runs. The result, which may be null, goes to onSuccess unless the task was cancelled.
 */
package app.info.load;

import android.os.AsyncTask;
import android.util.Log;

import app.fileutil.ZipUtils;
import app.network2.ContentApi;

import com.bratevel.phone.bean.FristInfoSubBean;
import com.bratevel.phone.util.AppStorage;

class InfoLoadTask extends AsyncTask<Void, Void, FristInfoSubBean> {

	final ContentApi api;
	final String key;
	final InfoLoader.LoadCallback callback;
	final InfoLoader loader;

	/**
	 * @param api  api
	 * @param callback 回调接口
	 */
	InfoLoadTask(InfoLoader loader , InfoLoader.LoadCallback callback , ContentApi api, String key) {
		this.loader = loader;
		this.callback = callback;
		this.api = api;
		this.key = key;
	}

	@Override
	protected FristInfoSubBean doInBackground(Void... params) {
		FristInfoSubBean result = api.loadLocalIndex(key);// 读取本地索引文件
		if (result == null) { // 索引加载失败 则重新加载
			// The archive path and the unzip path both use the key with a "tw" prefix, so they are
			// named after the same string.
			String path = AppStorage.getArticleDataPath("tw" + key);
			loader.clearTempData(path);

			String unzipPath = AppStorage.getArticleUnzipPath("tw" + key);
			int flag = ZipUtils.unzipFile(path, unzipPath , key);
			Log.e("msg", "flag..." + flag);
			result = api.loadLocalIndex(key);
			if (result == null) {// 重新加载失败 再解压一次
				loader.clearTempData(path);
				flag = ZipUtils.unzipFile(path, unzipPath , key);
				Log.e("msg", "flag..." + flag);
				result = api.loadLocalIndex(key);
			}
			// Temp data is cleared after the last attempt whether or not it worked, and a null
			// result still reaches onSuccess.
			loader.clearTempData(path);
		}
		return result;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (callback != null) {
			callback.onStart();
		}
	}

	@Override
	protected void onPostExecute(FristInfoSubBean result) {
		super.onPostExecute(result);
		if (isCancelled()) { // 任务被终止
			if (callback != null) {
				callback.onCancel();
			}
			return;
		}
		if (callback != null) {
			callback.onSuccess(result);
		}
	}
}
