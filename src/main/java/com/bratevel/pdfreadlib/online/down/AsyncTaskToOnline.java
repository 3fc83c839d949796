/*
 * Runs one image download at a time on an AsyncTask. startTask first cancels any running task. In
 * the background it builds a temp path and a final path from the id and URL through ConstantUtil,
 * streams the response into the temp file, copies it to the final path and deletes the temp file.
 * IDownListener.downComplete runs on the worker thread with the final path.
 * IAsynTaskOnline.completeTask runs on the UI thread, reporting success when downFile returned 0.
 * The isStop field is shared between cancelTask and the read loop, so a cancel ends reading and
 * makes the result a failure.
 */
package com.bratevel.pdfreadlib.online.down;

import android.os.AsyncTask;
import android.util.Log;

import com.bratevel.pdfreadlib.utils.ConstantUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载在线杂志图片,暂仅下载小图
 * ASYNTASK
 *
 */
public class AsyncTaskToOnline {
	/**
	 * Task from the last startTask; cancelTask clears it, so each instance drives at most one
	 * download.
	 */
	private AsyncTask<String, Void, Integer> downTask;
	/**
	 * Read by the loop in downFile; cancelTask sets it true and doInBackground sets it back to
	 * false when a new task starts.
	 */
	private boolean isStop = false;
	private IAsynTaskOnline iTask;
	/**
	 * Returned unchanged in both callbacks; when it equals 1 and the final file already exists,
	 * downFile skips the network.
	 */
	private int flag = -1;

	/**
	 * @param iTask 下载结束
	 * @param flag 0图片
	 */
	public AsyncTaskToOnline(IAsynTaskOnline iTask, int flag) {
		this.iTask = iTask;
		this.flag = flag;
		Log.e("mg", "AsyncTaskToOnline:  "+flag);
	}

	public interface IDownListener {
		/**
		 * 下载图片结束
		 * @param path 路径
		 * @param page 页码
		 */
		void downComplete(String path, String page, int flag);
	}

	public interface IAsynTaskOnline {
		void completeTask(boolean isOk, OnlineDownManager.Data data, int flag);
	}

	public void cancelTask(){
		if(downTask!=null){
			downTask.cancel(true);
			isStop = true;
		}
		downTask = null;
	}

	/**
	 * 下载采用：临时地址零时文件----->目标地址
	 * @param idown 下载完成回调
	 * @param magId 杂志分期id或书id
	 * @param data 要下载的图片
     * @param isMag true杂志 false书
     */
	public void startTask(final IDownListener idown, final String magId, final OnlineDownManager.Data data, final boolean isMag) {
		// A cancelled AsyncTask skips onPostExecute, so a download interrupted here never reaches
		// completeTask.
		cancelTask();
		downTask = new AsyncTask<String, Void, Integer>() {
			@Override
			protected Integer doInBackground(String... params) {
				isStop = false;
				String url = params[0];
				String fromFile = "";
				String toFile = "";
				// Example: magId "42" and url ".../p/1.jpg" give temp
				// ".../cache/mag_online/42/temp_1.jpg" and final ".../cache/mag_online/42/1.jpg".
				if(isMag){
					fromFile = ConstantUtil.getMagOnlineTempByUrl(magId, url);
					toFile = ConstantUtil.getMagOnlineByUrl(magId, url);
				}else{
					fromFile = ConstantUtil.getBookOnlineTempByUrl(magId, url);
					toFile = ConstantUtil.getBookOnlineByUrl(magId, url);
				}
				int tag = downFile(url, fromFile,toFile, idown, data.page);
				return tag;
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				if (iTask != null) {
					// Success only when downFile returned 0; data and flag tell the caller which
					// image finished.
					iTask.completeTask(result == 0, data, flag);
				}
			}
		};
		// data.url becomes params[0], while data.page is what downComplete reports as the page.
		downTask.execute(data.url);
	}

	/**
	 * 下载到零时文件夹，然后拷贝到目标文件夹；
	 * @return 0成功，-1失败
     */
	private int downFile(String url, String fromFile, String toFile,
			final IDownListener idown, String imgid) {
		int result = 0;
		File file = new File(toFile);
		// For any flag other than 1, an existing final file is downloaded again.
		if (file.exists() && flag == 1) {
			if (idown != null) {
				idown.downComplete(toFile, imgid, flag);
			}
			result = 0;
		} else {
			HttpURLConnection urlconnection = null;
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				URL pUrl = new URL(url);
				urlconnection = (HttpURLConnection) pUrl.openConnection();
				// This is -1 when the server sends no length, and temp < -1 is never true, so a
				// body of unknown length counts as complete.
				long picSize = urlconnection.getContentLength();
				long temp = 0L;
				// A non-200 status or a zero length returns -1 before any file is created; finally
				// still disconnects.
				if (urlconnection.getResponseCode() != 200 || picSize == 0) {
					return -1;
				} else {// 200
					File tfile = new File(fromFile);
					String tpath = tfile.getParent();
					File f = new File(tpath);
					if (!f.exists()) {
						f.mkdirs();
					}
					FileOutputStream fos = new FileOutputStream(fromFile);
					BufferedInputStream bis = new BufferedInputStream(
							urlconnection.getInputStream());
					// The whole body is held in memory and written to the temp file in one go;
					// setting isStop ends the loop early.
					while (!isStop) {
						int len = bis.read(buf);
						if (len == -1) {
							break;
						}
						baos.write(buf, 0, len);
						temp += len;
					}
					fos.write(baos.toByteArray());
					fos.flush();
					bis.close();
					fos.close();
					// Example: picSize 5000 with the stream ending at 4096 gives temp < picSize,
					// so the temp file is deleted and -1 is returned.
					if (isStop || temp < picSize) {
						new File(fromFile).delete();
						return -1;
					} else {
						// With idown null, the temp file is neither copied nor deleted, and 0 is
						// still returned.
						if (idown != null) {
							int tag = ConstantUtil.copyFile(fromFile, toFile);
							// On a failed copy the partial target is removed and the temp file is
							// kept.
							if (tag==-1) {
								Log.e("mg", "error....");
								// 错误，停止下载
								new File(toFile).delete();
								return -1;
							}
							new File(fromFile).delete();
							idown.downComplete(toFile, imgid, flag);
						}
						return 0;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				new File(fromFile).delete();
				result = -1;
			}finally{
				if(urlconnection!=null){
					urlconnection.disconnect();
				}
			}
		}
		return result;
	}

}
