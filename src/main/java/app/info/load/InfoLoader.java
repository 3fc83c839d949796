/*
 * Keeps at most one index-loading task. Each load call cancels the task still held, then creates
 * and starts a new one that reports through the given callback.
 */
package app.info.load;

import android.os.AsyncTask;

import app.fileutil.ZipUtils;
import app.network2.ContentApi;

import com.bratevel.phone.bean.FristInfoSubBean;

public class InfoLoader {

	private AsyncTask<Void, Void, FristInfoSubBean> task;

	/**
	 * @param callback
	 *            回调接口
	 */
	public void load(LoadCallback callback, ContentApi api, String key) {
		cancelTask();

		task = new InfoLoadTask(this, callback, api, key);
		task.execute();
	}
	public interface LoadCallback {
		/** 启动加载数据 */
		void onStart();

		/** 加载完成 */
		void onSuccess(FristInfoSubBean result);

		/** 加载任务被终止 */
		void onCancel();
	}

	private void cancelTask() {
		if (task != null) {
			task.cancel(true);
		}
		task = null;
	}

	public void clearTempData(String path) {
		// Called by the task before and after each unzip attempt to clear data for the archive
		// path.
		ZipUtils.dispatchOp(path);
	}
}
