/*
 * Produces page thumbnails for a MuPDF document, keeping them in a weak in-memory map and as JPEG
 * files in a previewcache folder beside the document. Callers ask for a position through loadBmp,
 * which runs at most one background task per position. That task fixes the preview size, renders
 * whatever is missing and hands a SplitPageState back through ILoadBitmap on the main thread.
 * getBitmapByIndex answers from the caches only and never renders. A position means one page in
 * single mode, or a pair of pages in two-page mode, where position 0 is the lone first page.
 */
package com.bratevel.pdfreadlib.handler.mupdf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.util.Log;
import android.util.SparseArray;

import com.artifex.mupdfdemo.MuPDFCore;

import app.reader.state.SplitPageState;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.WeakHashMap;

public class LoadPreviewBmp {

	private static final String TAG = LoadPreviewBmp.class.getName();
	/**
	 * Keyed by page index; WeakHashMap may drop an entry once its Integer key is no longer
	 * strongly held elsewhere, so a hit is never guaranteed.
	 */
	private WeakHashMap<Integer, Bitmap> mBitmapCache;
	private ILoadBitmap iload;
	private MuPDFCore mCore;
	/**
	 * The width and height every preview is rendered at. It is set once, from page 0's aspect
	 * ratio in the task or from the first cached bitmap found, and is reported to iload when set.
	 */
	private Point mPreviewSize;
	private String mPath;
	/**
	 * Holds the pending task for each position; an entry leaves only in onPostExecute, cancelTask
	 * or clearData.
	 */
	private SparseArray<BitmapWorkerTask> taskArray = new SparseArray<BitmapWorkerTask>();
	private int size;

	public LoadPreviewBmp(MuPDFCore core, ILoadBitmap iload, int size) {
		mBitmapCache = new WeakHashMap<>();
		this.mCore = core;
		this.iload = iload;
		this.size = size;
		mPath = mCore.getFileDirectory() + "/previewcache/";
		File mCacheDirectory = new File(mPath);
		if (!mCacheDirectory.exists()) {
			mCacheDirectory.mkdirs();
		}
	}

	public String getPath() {
		return mPath;
	}

	public void loadBmp(int position, Object obj) {
		// A second request for a position whose task has not finished is dropped, and its obj is
		// never delivered.
		if (ischeckTask(position)) {
			BitmapWorkerTask task = new BitmapWorkerTask(position, obj);
			taskArray.put(position, task);
			task.execute();
		}
	}

	private boolean ischeckTask(int position) {
		return taskArray.get(position) == null ? true : false;
	}

	public boolean getDisplayPages() {
		return mCore.getDisplayPages() == 2;
	}

	public int countSinglePages() {
		return mCore.countSinglePages();
	}

	/**
	 * Cancelled tasks never reach the listener, because AsyncTask calls onCancelled instead of
	 * onPostExecute; clearing the map lets the same positions be requested again.
	 */
	public void cancelTask() {
		if (taskArray != null) {
			int num = taskArray.size();
			for (int i = 0; i < num; i++) {
				BitmapWorkerTask task = taskArray.valueAt(i);
				if (task != null)
					task.cancel(true);
			}
			taskArray.clear();
		}
	}

	/**
	 * Cache-only lookup, with isFile choosing whether the disk cache is read too; returns null if
	 * any needed page is missing. In two-page mode position p maps to pages 2p-1 and 2p, so
	 * position 3 gives pages 5 and 6; with 10 pages, position 10/2 = 5 shows page 9 alone.
	 */
	public synchronized SplitPageState getBitmapByIndex(int position,
			boolean isFile) {
		SplitPageState bh = new SplitPageState();
		if ((mCore.getDisplayPages() == 1) || position == 0) {
			Bitmap bmp = handlerBitmap(position, isFile);
			if (bmp == null) {
				bh = null;
			} else {
				bh.setLeftBitmap(bmp);
			}
		} else {
			if ((mCore.getDisplayPages() == 2)
					&& (mCore.countSinglePages() / 2 == position)) {
				Bitmap bmp = handlerBitmap(position * 2 - 1, isFile);
				if (bmp == null) {
					bh = null;
				} else {
					bh.setLeftBitmap(bmp);
				}
			} else {
				bh.setBusy(mCore.getDisplayPages() == 2);
				int drawPage = (position == 0) ? 0 : position * 2 - 1;
				Bitmap leftBm = handlerBitmap(drawPage, isFile);
				Bitmap rightBm = handlerBitmap(drawPage + 1, isFile);
				if ((leftBm == null) || (rightBm == null)) {
					bh = null;
				} else {
					bh.setLeftBitmap(leftBm);
					bh.setRightBitmap(rightBm);
				}
			}
		}
		return bh;
	}

	/**
	 * Same page mapping as getBitmapByIndex, but renders missing pages. A single-page position
	 * yields a state even when its bitmap is null, while a missing half of a pair yields null.
	 */
	private SplitPageState getCacheBitmapByIndex(int position) {
		SplitPageState bh = new SplitPageState();
		if ((mCore.getDisplayPages() == 1) || position == 0) {
			Bitmap bmp = getCachedBitmap(position);
			bh.setLeftBitmap(bmp);
		} else {
			if ((mCore.getDisplayPages() == 2)
					&& (mCore.countSinglePages() / 2 == position)) {
				Bitmap bmp = getCachedBitmap(position * 2 - 1);
				bh.setLeftBitmap(bmp);
			} else {
				bh.setBusy(mCore.getDisplayPages() == 2);
				int drawPage = (position == 0) ? 0 : position * 2 - 1;
				Bitmap leftBm = getCachedBitmap(drawPage);
				Bitmap rightBm = getCachedBitmap(drawPage + 1);
				if ((leftBm == null) || (rightBm == null)) {
					bh = null;
				} else {
					bh.setLeftBitmap(leftBm);
					bh.setRightBitmap(rightBm);
				}
			}
		}
		return bh;
	}

	/**
	 * Set by clearData; when true, newly rendered previews are kept in memory but are no longer
	 * written to disk.
	 */
	boolean recycle;

	private Bitmap handlerBitmap(final int position, boolean isFile) {

		Bitmap bitmap = getBitmapBool(position, isFile, false);

		return bitmap;
	}

	private Bitmap getCachedBitmap(int position) {
		return getBitmapBool(position, true, true);
	}

	/**
	 * Looks up the preview in memory, then in the file cache; with isLoad set,
	 * renders the page and stores it when neither has it.
	 */
	private Bitmap getBitmapBool(final int position, boolean isFile,
			boolean isLoad) {
		Bitmap bitmap = null;
		try {
			if (mBitmapCache == null) {
				return bitmap;
			}
			bitmap = mBitmapCache.get(position);

			if (bitmap != null) {
				// The first bitmap seen fixes the preview size, so later renders match the cached
				// ones.
				if (mPreviewSize == null) {
					mPreviewSize = new Point();
					mPreviewSize.x = bitmap.getWidth();
					mPreviewSize.y = bitmap.getHeight();
					if (iload != null)
						iload.getPreviewPoint(mPreviewSize);
				}
				return bitmap;
			}
			if (!isFile)
				return bitmap;
			// The file name is the page index plus an underscore, so page 7 is stored as 7_ under
			// mPath.
			String mCachedBitmapFilePath = mPath + position + "_";
			File mCachedBitmapFile = new File(mCachedBitmapFilePath);
			try {
				if (mCachedBitmapFile.exists() && mCachedBitmapFile.canRead()) {
					bitmap = BitmapFactory.decodeFile(mCachedBitmapFilePath);
					mBitmapCache.put(position, bitmap);
					if (mPreviewSize == null) {
						mPreviewSize = new Point();
						mPreviewSize.x = bitmap.getWidth();
						mPreviewSize.y = bitmap.getHeight();
						if (iload != null)
							iload.getPreviewPoint(mPreviewSize);
					}
					if (bitmap != null) {
						return bitmap;
					} else {
						Log.d(TAG, "getBitmapBool bitmap == null --> ");
					}
				}
			} catch (Exception e) {
				// A file that throws while decoding, including an Error such as running out of
				// memory, is deleted so the page can be rendered again when isLoad is set.
				e.printStackTrace();
				mCachedBitmapFile.delete();
				bitmap = null;
			} catch (Error e) {
				e.printStackTrace();
				mCachedBitmapFile.delete();
			}
			if (isLoad && bitmap == null) {
				// 需要加载位图文件
				if (mPreviewSize != null && mCore != null) {
					// Rendering needs the preview size, so before it is known nothing is drawn and
					// null is returned.
					bitmap = Bitmap.createBitmap(mPreviewSize.x,
							mPreviewSize.y, Bitmap.Config.ARGB_8888);
					MuPDFCore.Cookie cookie = mCore.getCookie();
					mCore.drawSinglePage(position, bitmap, mPreviewSize.x,
							mPreviewSize.y, cookie);
					// Save the bitmap
					try {
						if (!recycle) {
							// Saved as JPEG at quality 95 and closed in finally. On a write
							// failure the partial file is deleted and the bitmap is not put in
							// memory, but it is still returned.
							FileOutputStream out = new FileOutputStream(mCachedBitmapFile);
							try {
								bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
							} finally {
								out.close();
							}
						}
						if (mBitmapCache != null) {
							mBitmapCache.put(position, bitmap);
						}
					} catch (Exception e) {
						e.printStackTrace();
						mCachedBitmapFile.delete();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * Drops pending task entries and in-memory previews without cancelling running tasks, whose
	 * results still reach the listener; files on disk stay.
	 */
	public void clearData(boolean recycle) {
		Log.w("ww", "-------->LoadPreviewBmap:::recycle:::" + recycle);
		this.recycle = recycle;
		taskArray.clear();
		mBitmapCache.clear();
	}

	class BitmapWorkerTask extends AsyncTask<Integer, Void, SplitPageState> {

		private int position;
		private Object obj;

		public BitmapWorkerTask(int position, Object obj) {
			this.position = position;
			this.obj = obj;
		}

		@Override
		protected SplitPageState doInBackground(Integer... params) {
			SplitPageState bean = null;
			if (!isCancelled()) {
				if (mPreviewSize == null) {
					mPreviewSize = new Point();
					int viewSize = LoadPreviewBmp.this.size;
					if (mCore != null) {
						PointF mPageSize = mCore.getSinglePageSize(0);
						float scale = mPageSize.y / mPageSize.x;
						mPreviewSize.x = (int) (viewSize / scale);
						mPreviewSize.y = viewSize;
						if (iload != null)
							iload.getPreviewPoint(mPreviewSize);
					}
				}
				// Checked again so a cancel that arrives after the size is set skips the render.
				if (!isCancelled()) {
					bean = getCacheBitmapByIndex(position);
				}
			}
			return bean;
		}

		@Override
		protected void onPostExecute(SplitPageState bh) {
			// Runs on the main thread. A null state is not passed on, but the task entry is still
			// removed so the position can be requested again.
			if (taskArray == null || mBitmapCache == null || isCancelled()) {
				return;
			}
			taskArray.remove(position);
			if (iload != null && bh != null)
				iload.notificationLoadComplete(position, bh, obj);
		}
	}

	/**
	 * Each char is cut to its low 8 bits before hashing, so chars that differ only above that byte
	 * hash alike. The result is 32 lowercase hex digits, with bytes below 16 padded by a leading
	 * zero, or an empty string if hashing throws.
	 */
	public static String getMD5(String key) {

		String result = "";

		try {

			MessageDigest md5 = MessageDigest.getInstance("MD5");

			char[] charArray = key.toCharArray();

			byte[] byteArray = new byte[charArray.length];

			for (int i = 0; i < charArray.length; i++) {

				byteArray[i] = (byte) charArray[i];
			}

			byte[] md5Bytes = md5.digest(byteArray);

			StringBuffer hexValue = new StringBuffer();

			for (int i = 0; i < md5Bytes.length; i++) {

				int val = ((int) md5Bytes[i]) & 0xff;

				if (val < 16) {

					hexValue.append("0");
				}

				hexValue.append(Integer.toHexString(val));
			}

			result = hexValue.toString();

		} catch (Exception e) {
			e.printStackTrace();

		}

		return result;

	}
}
