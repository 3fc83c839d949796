/*
 * Renders and caches page preview bitmaps for a MuPDFCore document, keyed by page index, in a
 * weakly keyed map backed by JPEG files in a previewcache folder under the document's directory.
 * getBitmapByIndex and getCacheBitmapByIndex map a display position to one page or a pair of
 * pages, depending on whether the core shows one or two pages, and pack them into a PDFPVPageBean.
 * Lookups try memory, then the file, and pages are drawn through the core only once a preview size
 * is known. That size is taken from the first bitmap found and reported to the ILoadBitmap
 * listener. loadBmp starts one worker task per position and records it so that cancelTask can
 * cancel it.
 */
package com.bratevel.handler.mupdf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.util.SparseArray;

import com.artifex.mupdfdemo.MuPDFCore;
import com.bratevel.phone.util.ConstantUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.WeakHashMap;

/**
 * 预览图片路径
 * 
 */
public class LoadPreviewBmp {

	/**
	 * Maps each position passed to loadBmp to the task started for it; a present entry stops
	 * loadBmp from starting another.
	 */
	SparseArray taskArray = new SparseArray();

	/**
	 * Page index to preview bitmap, consulted before the file cache; once clearData(true) sets it
	 * to null, getBitmapBool returns null.
	 */
	WeakHashMap mBitmapCache = new WeakHashMap();
	/**
	 * pdf预览图片路径
	 */
	private String mPath;

	MuPDFCore mCore;

	/**
	 * Width and height for rendered previews; this class sets it only from the first bitmap found
	 * in memory or on disk.
	 */
	Point mPreviewSize;

	private static final String TAG = LoadPreviewBmp.class.getName();

	ILoadBitmap iload;

	int size;

	public LoadPreviewBmp(MuPDFCore core, ILoadBitmap iload, int size) {
		this.mCore = core;
		this.iload = iload;
		this.size = size;
		mPath = mCore.getFileDirectory() + "/previewcache/";
		File file = new File(mPath);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * 获取缓存图片
	 * 
	 * @param position
	 * @return
	 */
	private Bitmap getBitmapBool(int position, boolean hasfile, boolean save) {
		// Memory is tried first, then the JPEG file; when save is true and a preview size is
		// known, the page is rendered and written. If hasfile is false, only memory is used. Any
		// exception returns whatever bitmap was found so far.
		Bitmap bitmap = null;
		try {
			if (mBitmapCache == null) {
				return null;
			}
			bitmap = (Bitmap) mBitmapCache.get(position);
			if (bitmap == null && !hasfile) {
				return null;
			}
			if (bitmap == null) { // 先从文件中提取
				String fileName = mPath + ConstantUtil.getMD5("bratevel" + position + ".jpg");
				File file = new File(fileName);
				if (file.exists() && file.canRead()) {
					try {
						bitmap = BitmapFactory.decodeFile(fileName);
						mBitmapCache.put(position, bitmap);
						// The first decoded bitmap fixes the preview size, and the listener is
						// told once.
						if (mPreviewSize == null) {
							mPreviewSize = new Point();
							mPreviewSize.x = bitmap.getWidth();
							mPreviewSize.y = bitmap.getHeight();
							if (iload != null) {
								iload.getPreviewPoint(mPreviewSize);
							}
						}
						return bitmap;
					} catch (Exception e) {
						e.printStackTrace();
						// A file that throws while decoding is deleted so the save path can render
						// it again; an Error leaves the file in place.
						file.delete();
						bitmap = null;
					} catch (Error e) {
						e.printStackTrace();
					}
				}
				// With save false, as in handlerBitmap, a miss returns null without rendering.
				if (!save) {
					return bitmap;
				}
				// Rendering needs mPreviewSize, so until one bitmap has been found, misses stay
				// null.
				if (bitmap == null && mPreviewSize != null && mCore != null) {
					bitmap = Bitmap.createBitmap(mPreviewSize.x,
							mPreviewSize.y, Bitmap.Config.ARGB_8888);
					mCore.drawSinglePage(position, bitmap, mPreviewSize.x,
							mPreviewSize.y);

					// 保存到file文件
					try {
						// The page is saved at JPEG quality 95 and put in memory only if writing
						// does not throw; the rendered bitmap is returned either way.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 95,
								new FileOutputStream(file));
						if (mBitmapCache != null) {
							mBitmapCache.put(position, bitmap);
						}
					} catch (Exception e) {
						e.printStackTrace();
						file.delete();
					}
				}
			} else {
				if (mPreviewSize == null) {
					mPreviewSize = new Point();
					mPreviewSize.x = bitmap.getWidth();
					mPreviewSize.y = bitmap.getHeight();
					if (iload != null) {
						iload.getPreviewPoint(mPreviewSize);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	final PDFPVPageBean getCacheBitmapByIndex(int position) {

		PDFPVPageBean item = new PDFPVPageBean();
		Bitmap leftbit = null;
		Bitmap rightbit = null;
		// In two-page mode position 0 is page 0 alone, and a position p above 0 holds pages 2p-1
		// and 2p, e.g. 3 gives 5 and 6. With 10 pages, position 5 is page 9 alone. Here
		// single-page beans are returned even when the bitmap is null.
		if (mCore.getDisplayPages() == 1 || position == 0) {
			leftbit = getCachedBitmap(position);
			item.setLeftBh(leftbit);
		} else if (mCore.getDisplayPages() == 2
				&& mCore.countSinglePages() / 2 == position) {
			leftbit = getCachedBitmap(position * 2 - 1);
			item.setLeftBh(leftbit);
		} else {
			item.setIslandscape(mCore.getDisplayPages() == 2);
			int leftindex = 0;
			if (position == 0) {
				leftindex = 0;
			} else {
				leftindex = position * 2 - 1;
			}
			leftbit = getCachedBitmap(leftindex);
			rightbit = getCachedBitmap(leftindex + 1);
			if (leftbit == null || rightbit == null) {
				item = null;
			} else {
				item.setLeftBh(leftbit);
				item.setRightBh(rightbit);
			}
		}
		return item;
	}

	/**
	 * 处理缓存文件
	 * 
	 * @param index
	 * @return
	 */
	private Bitmap getCachedBitmap(int index) {
		return getBitmapBool(index, true, true);
	}

	/**
	 * 处理缓存文件
	 * 
	 * @param index
	 * @return
	 */
	private Bitmap handlerBitmap(int index, boolean hasfile) {
		return getBitmapBool(index, hasfile, false);
	}

	/**
	 * 判定是否已加载
	 * 
	 * @param position
	 * @return
	 */
	private boolean ischeckTask(int position) {
		// Returns true when no task is recorded for the position.
		Object object = taskArray.get(position);
		return object == null;
	}

	/**
	 * Tasks are cancelled but stay in taskArray, so loadBmp will not restart those positions until
	 * clearData.
	 */
	public void cancelTask() {
		if (taskArray != null) {
			int size = taskArray.size();
			for (int i = 0; i < size; i++) {
				BitmapWorkerTask task = (BitmapWorkerTask) taskArray.valueAt(i);
				if (task != null) {
					task.cancel(true);
				}
			}
		}
	}

	/**
	 * 清理缓冲区
	 */
	public void clearData(boolean recyle) {
		taskArray.clear();
		mBitmapCache.clear();
		if (recyle) {
			taskArray = null;
			mBitmapCache = null;
		}
	}

	public int countSinglePages() {
		return mCore.countSinglePages();
	}

	/**
	 * 获取缓存图片
	 * 
	 * @param position
	 * @return
	 */
	public synchronized PDFPVPageBean getBitmapByIndex(int position,
			boolean hasfile) {
		// Same layout as getCacheBitmapByIndex, but it never renders and returns null when any
		// needed page is missing.
		PDFPVPageBean item = new PDFPVPageBean();
		Bitmap leftbit = null;
		Bitmap rightbit = null;
		if (mCore.getDisplayPages() == 1 || position == 0) {
			leftbit = handlerBitmap(position, hasfile);
			if (leftbit != null) {
				item.setLeftBh(leftbit);
			} else {
				item = null;
			}
		} else if (mCore.getDisplayPages() == 2
				&& mCore.countSinglePages() / 2 == position) {
			leftbit = handlerBitmap(position * 2 - 1, hasfile);
			if (leftbit != null) {
				item.setLeftBh(leftbit);
			} else {
				item = null;
			}
		} else {
			item.setIslandscape(mCore.getDisplayPages() == 2);
			int leftindex = 0;
			if (position == 0) {
				leftindex = 0;
			} else {
				leftindex = position * 2 - 1;
			}
			leftbit = handlerBitmap(leftindex, hasfile);
			rightbit = handlerBitmap(leftindex + 1, hasfile);
			if (leftbit == null || rightbit == null) {
				item = null;
			} else {
				item.setLeftBh(leftbit);
				item.setRightBh(rightbit);
			}
		}
		return item;
	}

	public boolean getDisplayPages() {
		return mCore.getDisplayPages() == 2;
	}

	/**
	 * pdf 缓存路径
	 * 
	 * @return
	 */
	public String getPath() {
		return mPath;
	}

	/**
	 * The obj argument is handed to the task unchanged.
	 */
	public void loadBmp(int position, Object obj) {
		if (ischeckTask(position)) {
			BitmapWorkerTask task = new BitmapWorkerTask(this, position, obj);
			taskArray.put(position, task);
			task.execute();
		}
	}

}
