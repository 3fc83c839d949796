/*
 * Wraps a shared Universal Image Loader instance for showing, caching, preloading and blurring
 * remote or local images, plus helpers to decode, merge and download bitmaps directly. The loader
 * and default display options are built lazily by init the first time any loading method finds
 * imageLoad null. Its disk cache folder comes from imagePath, which needInit sets and persists
 * through PreferencesUtil. If imagePath is still empty at init, the path saved by an earlier
 * needInit call is used instead. needInit must therefore run before the first load for its path
 * and placeholder to take effect.
 */
package com.bratevel.com.afinal.init;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AFinalUtil {
	private static ImageLoader imageLoad;
	private static DisplayImageOptions options;
	/**
	 * Shared by every display call, so the fade-in record covers all views together.
	 */
	private static AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();
	public static String imagePath=null;
	public static int rdefaultId=-1;
	/**
	 * Only stores values; imagePath and rdefaultId are read when init runs, so calling this after
	 * the loader exists does not change its cache folder or placeholder.
	 */
	public static void needInit(Context context,String ipath,int rId){
		imagePath=ipath;
		rdefaultId=rId;
		PreferencesUtil.saveImagePath(context, ipath);
	}
	/**
	 * Callers check imageLoad for null before calling; synchronized only serializes the build
	 * itself.
	 */
	private synchronized static void init(Context context) {
		if(TextUtils.isEmpty(imagePath)){
			imagePath=PreferencesUtil.getImagePath(context);
		}
		File imaP = new File(imagePath);
		imaP.mkdirs();
		// Images are stored under MD5-hashed file names with no size limit.
		UnlimitedDiskCache diskC = new UnlimitedDiskCache(imaP, null, new Md5FileNameGenerator());
		// Connect timeout is 5 seconds and read timeout 15 seconds, with five threads serving the
		// newest request first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
		.threadPriority(Thread.NORM_PRIORITY)
		.imageDownloader(new BaseImageDownloader(context, 5 * 1000, 15 * 1000))
		.denyCacheImageMultipleSizesInMemory()
		.diskCache(diskC)
		.tasksProcessingOrder(QueueProcessingType.LIFO)
		.threadPoolSize(5)
		.build();
		// The same rdefaultId is shown while loading, for an empty URI and on failure.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(rdefaultId) // resource or drawable
		.showImageForEmptyUri(rdefaultId) // resource or drawable
		.showImageOnFail(rdefaultId) // resource or drawable
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new SimpleBitmapDisplayer()) // 没有动画效果
		.build();
		imageLoad = ImageLoader.getInstance();
		imageLoad.init(config);
	}
	/**
	 * Despite its name, this also stops pending tasks and empties the disk cache folder.
	 */
	public synchronized static void clearMemoryCache(){
		if(imageLoad!=null){
			imageLoad.stop();//停止所有加载任务
			imageLoad.clearMemoryCache();//清空内存缓存
			imageLoad.clearDiskCache();
		}
		System.gc();
	}
	public static String getBitmapLocalPath(Context context,String url){
		if(imageLoad==null){
			init(context);
		}
		// Returns null when the URL has never been cached on disk; nothing is downloaded here.
		File f =DiskCacheUtils.findInCache(url, imageLoad.getDiskCache());
		return f==null?null:f.getAbsolutePath();
	}
	public static Bitmap getBitmap(Context context,String url,String option){
		Bitmap bmpLoad = null;
		try {
			// A URL that is not cached yields a null path.
			bmpLoad = getDecodeFileToBitmap(getBitmapLocalPath(context,url));
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return bmpLoad;
	}
	public static Bitmap getBitmap(Context context,String url){
		return getBitmap(context, url, null);
	}
	public static void display(ImageView v,String url){
		if (imageLoad == null) {
			init(v.getContext());
		}
		imageLoad.displayImage(url, v, options, animateFirstListener);
	}
	/**
	 * b is applied to the shared loader before this request, so when true only cached copies can
	 * be shown.
	 */
	public static void display(ImageView v,String url,boolean b){
		if (imageLoad == null) {
			init(v.getContext());
		}
		imageLoad.denyNetworkDownloads(b);
		imageLoad.displayImage(url, v, options, animateFirstListener);
	}
	public static PauseOnScrollListener getPauseOnScrollListener(View v){
		if (imageLoad == null) {
			init(v.getContext());
		}
		// Pauses loading during a fling but not during a slow scroll.
		PauseOnScrollListener listent = new PauseOnScrollListener(imageLoad, false, true);
		return listent;
	}
	/**
	 * Builds fresh options using rId as the placeholder, leaving the shared defaults untouched.
	 */
	public static void display(ImageView v,String url,int rId,boolean b){
		DisplayImageOptions myOptions=new DisplayImageOptions.Builder()
		.showImageOnLoading(rId)
		.showImageForEmptyUri(rId)
		.showImageOnFail(rId)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.displayer(new SimpleBitmapDisplayer())
		.build();
		if (imageLoad == null) {
			init(v.getContext());
		}
		imageLoad.denyNetworkDownloads(b);
		imageLoad.displayImage(url, v, myOptions, animateFirstListener);
	}
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null && view != null) {
				ImageView imageView = (ImageView) view;
				// Each URI fades in over 300 ms only the first time it loads in this process;
				// later loads appear at once.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 300);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	/*
	 * 合并 位图
	 */
	public static Bitmap getBitmapMerge(Bitmap m, Bitmap a){
		Bitmap bmp = null;
		try {
			// The width is the sum of both widths and the height is taken from m alone. For
			// example, merging 100x50 with 80x60 gives 180x50, with a drawn from x=100 and its
			// lower 10 rows cut off.
			bmp = Bitmap.createBitmap(m.getWidth()+ a.getWidth(), m.getHeight(), Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bmp);
			canvas.drawBitmap(m, 0, 0, null);
			canvas.drawBitmap(a, m.getWidth(), 0, null);
		} catch (Error e) {
			e.printStackTrace();
		}
		return bmp;
	}
	/*
	 * 获取本地路径对应的位图,
	 */
	public static Bitmap getDecodeFileToBitmap(String filePath)
	{
		Bitmap bmpLoad = null;
		try {
			// Returns null if the file cannot be decoded.
			bmpLoad = BitmapFactory.decodeFile(filePath);
		} catch (Error e) {
			e.printStackTrace();
		}
		return bmpLoad;
	}
	/*
	 * 设置背景模糊
	 */
	public static void setBackgroundToBlur(final View v,String url){
		if (imageLoad == null) {
			init(v.getContext());
		}
		imageLoad.loadImage(url,new ImageLoadingListener(){

			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
				
			}

			@Override
			public void onLoadingComplete(String arg0, View arg1,
					Bitmap loadedImage) {
				// The loaded bitmap is passed to BlurBitmapUtil, and its result replaces the
				// view's background.
				Drawable image=BlurBitmapUtil.BlurImages(loadedImage,v.getContext());
				 v.setBackgroundDrawable(image);	
			}

			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				
				
			}

			@Override
			public void onLoadingStarted(String arg0, View arg1) {
				
			}
			
		});
	}
	/*
	 * 先下载到缓存
	 */
	public static void preload(Context context,String url){
		if (imageLoad == null) {
			init(context);
		}
		// A null listener is passed, so the image is only fetched into the caches.
		imageLoad.loadImage(url, null);
	}
	/*
	 * 加载本地地址图片
	 */
	public static void displayByLocal(ImageView v,String url){
		url="file://"+url;
		display(v,url);
	}
	/*
	 * 无背景显示图片
	 */
	public static void displayByLocalNoDefaulBg(ImageView v,String url){
		url="file://"+url;
		if (imageLoad == null) {
			init(v.getContext());
		}
		// No placeholder is set, so the view keeps its current content until the image arrives.
		DisplayImageOptions myOptions=new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.displayer(new SimpleBitmapDisplayer())
		.build();
		imageLoad.displayImage(url, v, myOptions, animateFirstListener);
	}
	// 创建文件所在的文件夹
	public static void creatFile(String filePath){
		File saveFile = new File(filePath);
		if(!saveFile.exists()){
			// Everything before the last slash is the folder, e.g. "/sdcard/pic/a.jpg" gives
			// "/sdcard/pic". A path without a slash makes pos -1, and substring then throws.
			int pos = filePath.lastIndexOf("/");
			String tempFilepath = filePath.substring(0, pos);
			File saveFileFolder = new File(tempFilepath);
			saveFileFolder.mkdirs();
		}
	}
	/*
	 * 异步加载图片带进度显示
	 */
	public static void display(final ImageView v,final View progressV,String url){
		if (imageLoad == null) {
			init(v.getContext());
		}
		// Uses loadImage with the configuration's default options rather than the shared options,
		// then sets the bitmap on the view itself.
		imageLoad.loadImage(url,
				new ImageLoadingListener() {
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						if(progressV!=null){
							progressV.setVisibility(View.GONE);
						}
						if(v!=null){
							v.setImageBitmap(loadedImage);
						}
					}
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					}
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						// The progress view is shown when loading starts and hidden in
						// onLoadingComplete.
						if(progressV!=null){
							progressV.setVisibility(View.VISIBLE);
						}
					}
				});
	}
	/*
	 * 下载图片，返回文件路径
	 * 失败时删除文件
	 */
	public static String downLoadImagefromUrl(String imgurl,
			String filePath) {
		// Ensures the parent folder exists before the output stream opens.
		creatFile(filePath);
		HttpURLConnection htp = null;
		File f = new File(filePath);
		try {
			URL urlfile = new URL(imgurl);
			htp = (HttpURLConnection) urlfile.openConnection();
			htp.connect();
			BufferedInputStream bis = new BufferedInputStream(
					htp.getInputStream());
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(f));
			// Copies the response in 2048-byte chunks until read returns -1.
			byte[] b = new byte[2048];
			int len;
			while ((len = bis.read(b)) != -1) {
				bos.write(b, 0, len);
			}
			bos.flush();
			try {
				bis.close();
				bos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Removes any partly written file after an exception.
			f.delete();
		} finally {
			if (htp != null)
				htp.disconnect();
		}
		// The same path is returned whether or not the download succeeded.
		return filePath;
	}
}
