/*
 * Downloads one URL to a local file as a Runnable, reporting start, progress, completion and
 * failure through an IFileDownLoad listener. run marks the task busy and creates the target's
 * parent directories, then takes the resume path or the whole-file path. Each read loop checks
 * isStop on every buffer, so cancelTask called from another thread ends the transfer early. The
 * resume path appends to the bytes the file already holds by sending an HTTP Range request. A
 * download finished by reading is passed to decryptPTPFile before completion is reported, and
 * progress callbacks fire only when the integer percentage changes.
 */
package com.bratevel.common.download;

import app.fileutil.FileHelper;

import android.content.Context;
import android.util.Log;

import com.android.dooland.AndroidCode;
import com.bratevel.com.common.loadbitmap.BitmapLoadUtil;
import app.codec.DesCipher;
import app.util.DeviceInfo;
import com.bratevel.phone.util.AppStorage;
import app.util2.FileUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

public class FileDownLoad implements Runnable {
	private Context mContext;
	private String key;	//唯一key
	private String fileName;		//文件路径
	private String url;			//下载路径
	private boolean isResume;	//是否进入断点续传

	/**
	 * Checked by both download loops on each buffer, so setting it from another thread ends the
	 * transfer after the current read returns.
	 */
	private boolean isStop = false; // 下载任务状态
	/**
	 * Whether the manager should still schedule this task; cleared on cancel and after any error.
	 */
	private boolean isNeedDown = true;
	/**
	 * 1 while run is executing and 0 otherwise; the manager only picks idle tasks from its queue.
	 */
	private int doTaskIng = 0;
	/**
	 * In seconds; multiplied by 1000 for both the connect timeout and the read timeout.
	 */
	private int timeOut;
	/**
	 * Expected total size in bytes from the caller; the resume path downloads only while the local
	 * file is shorter, and uses this size as the total when the server sends no length.
	 */
	private long mFileSize = 0;

	private IFileDownLoad idown;

	/**
	 * The stored url is the result of DesCipher.decrypt on the given url, and it is the address
	 * every connection opens.
	 */
	public FileDownLoad(Context mContext, String key, String url,
			String fileName, boolean isResume, int timeout, long bytes) {
		this.mContext = mContext;
		this.key = key;
		this.fileName = fileName;
		this.isResume = true;
		this.timeOut = timeout;
		this.mFileSize = bytes;
		this.setIsStop(false);
		this.setIsNeedDown(true);
		this.doTaskIng = 0;
		this.url = DesCipher.decrypt(url);
		Log.e("mg", "fileName:   " + fileName + "   url:" + this.url);
	}

	/**
	 * Sets both flags, so the read loop exits and the manager will not pick this task again.
	 */
	public void cancelTask() {
		this.setIsNeedDown(false);
		setIsStop(true);
	}

	public void setIFileDownLoad(IFileDownLoad idown) {
		this.idown = idown;
	}

	public void setIsNeedDown(boolean is) {
		isNeedDown = is;
	}

	public void setIsStop(boolean is) {
		isStop = is;
	}

	public boolean getNeedDown() {
		return isNeedDown;
	}

	/**
	 * True until a download path finishes, fails or is cancelled.
	 */
	public boolean getTaskStatus() {
		return !isStop;
	}

	public String getKey() {
		return key;
	}

	public boolean isNotDoTaskIng() {
		return doTaskIng == 0;
	}

	@Override
	public void run() {
		doTaskIng = 1;
		// Creates any missing parent directories of fileName before either path opens the file.
		AppStorage.ensureParentDirs(fileName);
		if (isResume) {
			downResumeFile();
		} else {
			downNormalFile();
		}
		doTaskIng = 0;
	}

	/**
	 * Reads the whole response into memory and writes it to fileName in one step after the loop,
	 * replacing any earlier content. A content length of -1 (unknown) lets the temp >= fileLength
	 * check pass for any amount read.
	 */
	public void downNormalFile() {
		startTask();
		HttpURLConnection httpConnection = null;
		boolean decode = false;
		long fileLength = 0;
		long temp = 0;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			HttpURLConnection urlconnection = getHttpURLConnection(url);
			fileLength = urlconnection.getContentLength();
			FileOutputStream fileOutputStream = new FileOutputStream(fileName);
			BufferedInputStream bis = new BufferedInputStream(
					urlconnection.getInputStream());
			int len = -1;
			int progress = -1;
			int tprogress = -1;
			String tsize = null;
			while (!isStop && (len = bis.read(buf)) != -1) {
				baos.write(buf, 0, len);
				temp += len;
				progress = getProgress(temp, fileLength);
				tsize = transitionSize(temp, fileLength);
				if (progress != tprogress) {
					tprogress = progress;
					loadprogress(key, tprogress, tsize);
				}
			}
			// Reaching the announced length marks the file for post-processing and completion in
			// the finally block.
			if (temp >= fileLength) {
				decode = true;
			}
			fileOutputStream.write(baos.toByteArray());
			fileOutputStream.flush();
			bis.close();
			fileOutputStream.close();
			if (isStop) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			decode = false;
			loaderror(e.getMessage());
			return;
		} finally {
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
			// Runs on every exit, including the early returns, so the task always ends marked
			// stopped; completion is reported only when decode was set.
			this.isStop = true;
			if (decode) {
				decryptPTPFile(key);
				complateTask();
			}
		}
	}

	/**
	 * Notifies the listener first, then clears isNeedDown so the manager skips this task.
	 */
	private void loaderror(String info) {
		if (idown != null)
			idown.loaderror(this, info, mContext);
		setIsNeedDown(false);
	}

	private void complateTask() {
		if (idown != null)
			idown.complateTask(this, mContext);
	}

	private void loadprogress(String key, int progress, String size) {
		if (idown != null)
			idown.getprogress(key, progress, size, mContext);
	}

	private void startTask() {
		if (idown != null)
			idown.prepareTask(this, key, mContext);
	}

	/**
	 * Appends to the existing file instead of restarting. Example: with mFileSize 10000 and a
	 * 4000-byte local file it sends Range bytes=4000-; a reply length of 6000 gives fileLength
	 * 10000, and reading all 6000 bytes brings temp to 10000, which triggers post-processing and
	 * completion.
	 */
	public void downResumeFile() {
		startTask();
		HttpURLConnection httpConnection = null;
		InputStream input = null;
		RandomAccessFile threadfile = null;
		long fileStart = 0;
		long fileLength = 0;
		long temp = 0;
		boolean decode = false;
		boolean isDownCommplet = false;
		int len = -1;
		byte[] buffer;
		int progress = 0;
		String tsize = null;
		int tprogress = -1;
		try {
			// A refusal from BitmapLoadUtil.isAllowDown goes through the catch, which reports an
			// error and stops the task.
			if (!BitmapLoadUtil.isAllowDown(mContext)) {
				throw new Exception();
			}
			threadfile = new RandomAccessFile(new File(fileName), "rw");
			fileStart = threadfile.length();
			// A local file already as long as mFileSize skips the network entirely and is reported
			// complete below.
			if (mFileSize > fileStart) {
				threadfile.seek(fileStart);
				Log.e("mg", "fileStart : " + fileStart + "===>" + fileName);
				httpConnection = getHttpURLConnection(url);
				httpConnection.setRequestProperty("User-Agent", "NetFox");
				String sProperty = "bytes=" + fileStart + "-";
				httpConnection.setRequestProperty("RANGE", sProperty);
				buffer = new byte[1024];
				input = httpConnection.getInputStream();
				// A negative content length means the server gave none, so mFileSize is used as
				// the total.
				fileLength = httpConnection.getContentLength() < 0 ? mFileSize : httpConnection.getContentLength() + fileStart;
				temp = fileStart;
				if (fileStart <= fileLength) {
					while (!isStop
							&& (len = input.read(buffer)) != -1) {
						threadfile.write(buffer, 0, len);
						temp += len;
						progress = getProgress(temp, fileLength);
						tsize = transitionSize(temp, fileLength);
						// Stops once more bytes have arrived than fileLength allows.
						if (progress > 100)
							break;
						if (progress != tprogress) {
							tprogress = progress;
							loadprogress(key, tprogress, tsize);
						}
					}
					// Fewer bytes than the total are reported through loaderror with the last size
					// text; the partial file stays on disk for a later resume.
					if (temp >= fileLength) {
						decode = true;
					} else {
						loaderror(tsize);
					}
					Log.e("mg", "stop...progress" + progress);
				} else {
					// The file holds more bytes than the computed total: progress shows 100
					// without any reading, and completion follows because temp exceeds fileLength,
					// but no post-processing runs.
					tsize = transitionSize(fileLength, fileLength);
					loadprogress(key, 100, tsize);
				}
				input.close();
				threadfile.close();
			} else {
				isDownCommplet = true;
			}
			// A cancelled task returns here and skips completion; the finally block still
			// disconnects.
			if (isStop) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			loaderror(tsize);
			this.isStop = true;
			return;
		} finally {
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
		}
		Log.w("mg", "decode :  " + decode);
		if (decode) {
			decryptPTPFile(key);
		}
		this.isStop = true;
		// isDownCommplet covers the case where the file was already full size before any request.
		if (fileLength <= temp) {
			complateTask();
		} else if (isDownCommplet) {
			complateTask();
		}
		Log.w("mg", "thread..over");
	}

	/**
	 * Acts only on keys without the "tw" prefix, and only when DeviceInfo.getUniqueId returns
	 * non-null. It passes fileName, the value of code.gs() and a value computed from the device id
	 * to code.optp, then logs the result.
	 */
	private void decryptPTPFile(String key) {
		if (!key.startsWith("tw")) {
			AndroidCode code = AndroidCode.getInstance();
			String key1 = DeviceInfo.getUniqueId(mContext);
			if (key1 != null) {
				String prd = code.os(key1);
				String pbd = code.gs();
				String l = code.optp(fileName, pbd,prd);
				Log.e("mg", "flag  : " + l);
			}
		}
	}

	/**
	 * Simulates a download without the network by reporting progress 0 to 99 and sleeping key
	 * times 200 ms between steps, so the key must parse as an integer or the error path runs.
	 * Completion is reported only if all 100 steps ran.
	 */
	public void testDown() {
		startTask();
		int tmp = 0;
		try {
			if (isStop)
				return;
			for (int i = 0; i < 100; i++) {
				loadprogress(key, i, i / 100f + "");
				Thread.sleep(Integer.valueOf(key) * 200);
				if (isStop)
					break;
				tmp = i;
			}
		} catch (Exception e) {
			e.printStackTrace();
			loaderror(e.getMessage());
		} finally {
			isStop = true;
		}
		if (tmp == 99) {
			complateTask();
		}
		Log.w("mg", "thread..over");
	}

	/**
	 * Example: 512 of 2048 bytes gives 25. Because the division is in float, a fileLength of 0
	 * does not throw; the cast yields 0 for 0/0 and Integer.MAX_VALUE for a positive count.
	 */
	private int getProgress(long downSize, long fileLength) {
		return (int) (downSize * 1.0f / fileLength * 100);
	}

	/**
	 * Only opens the connection and sets timeouts; the request goes out when a caller reads the
	 * stream or the content length.
	 */
	private HttpURLConnection getHttpURLConnection(String url)
			throws Exception {
		HttpURLConnection httpConnect = null;
		httpConnect = (HttpURLConnection) new URL(url).openConnection();
		httpConnect.setConnectTimeout(timeOut * 1000);
		httpConnect.setReadTimeout(timeOut * 1000);
		return httpConnect;
	}

	public String transitionSize(long curr, long total) {
		return FileUtils.formatUsage(curr, total);
	}

	public String FormetFileSize(long fileS) {// 格式化文件大小
		return new FileHelper().formatSize(fileS);
	}

	/**
	 * Callbacks run on the thread that runs the task, and each call site skips them when no
	 * listener is set.
	 */
	public interface IFileDownLoad {
		void prepareTask(FileDownLoad fd, String key, Context context);

		void getprogress(String key, int progress, String size,
				Context context);

		void complateTask(FileDownLoad fd, Context mContext);

		void loaderror(FileDownLoad fd, String info, Context context);
	}
}
