/*
 * Fetches download info for a magazine or book on a background task and reports it through
 * IRequstDownManager callbacks, with at most one request in flight; checkNoUrl tells whether an
 * encrypted download URL is usable.
 */
package com.bratevel.phone.manger;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.bratevel.phone.bean.OfflineMagBean;
import com.bratevel.phone.des.DES;

public class RequstDownManager {
	private LoadDataManager lManager;
	private AsyncTask<Void, Void, OfflineMagBean> loadOfflineMagBeanTask;

	public RequstDownManager(LoadDataManager lManager) {
		this.lManager = lManager;
	}

	/**
	 * 判断有没有下载地址，如果没有，不允许下载
	 */
	public static boolean checkNoUrl(final String downUrl) {
		// True, meaning no URL, for null input, an empty decryption result, or decrypted text not
		// starting with "http".
		boolean noUrl = true;
		if (downUrl != null) {
			String downUrl_tem = DES.decryptDES(downUrl);
			if (!TextUtils.isEmpty(downUrl_tem) && downUrl_tem.startsWith("http")) {
				noUrl = false;
			}
		}
		return noUrl;
	}

	/**
	 * 请求下载地址 fileType 1: 杂志 其他:图书
	 */
	public void loadDownUrl(final String magId, final int fileType,
			final IRequstDownManager irequst) {
		// Cancelling the previous task first means only the latest request reaches onPostLoad,
		// since a cancelled AsyncTask does not run onPostExecute.
		cancelOfflineTask();
		loadOfflineMagBeanTask = new AsyncTask<Void, Void, OfflineMagBean>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if (irequst != null) {
					irequst.onPreLoad();
				}
			}
			@Override
			protected OfflineMagBean doInBackground(Void... arg0) {
				// fileType 1 loads a magazine and any other value a book.
				return (fileType == 1) ? lManager.getOfflineMagBean(magId)
						: lManager.getBookOfflineMagBean(magId);
			}

			@Override
			protected void onPostExecute(OfflineMagBean result) {
				super.onPostExecute(result);
				if (irequst != null) {
					irequst.onPostLoad(result);
				}
			}
		};
		loadOfflineMagBeanTask.execute();
	}

	/**
	 * 取消任务
	 */
	public void cancelOfflineTask() {
		if (loadOfflineMagBeanTask != null) {
			loadOfflineMagBeanTask.cancel(true);
		}
		loadOfflineMagBeanTask = null;
	}

	public interface IRequstDownManager {
		void onPreLoad();

		void onPostLoad(OfflineMagBean result);
	}
}
