/*
 * Static helper that forwards image display, caching, decoding, merging and download calls to
 * AFinalUtil. A shared static flag, isAllowDown, starts true and is changed only through
 * changeIsAllow. Display, preload and downLoadImagefromUrl check that flag before doing any work.
 * The other methods, such as getBitmap, setBackgroundToBlur and getBitmapLocalPath, never check
 * it. The isAllowDown(Context) method decides from the Wi-Fi setting and connection, but it
 * neither reads nor writes the flag.
 */
package com.bratevel.com.common.loadbitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.bratevel.com.afinal.init.AFinalUtil;
import com.bratevel.phone.util.AppPreferences;
import com.bratevel.phone.util.AppStorage;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

/**
 * @Description:图片加载辅助类
 */
public class BitmapLoadUtil {
    /**
     * Shared by every caller in the process, so a change made through changeIsAllow affects all
     * later display, preload and download calls.
     */
    public static boolean isAllowDown = true;

    /**
     * 第一次初始化（第一次启动）
     */
    public static void needInit(Context context, String ipath, int rId) {
        AFinalUtil.needInit(context, ipath, rId);
    }


    /**
     * 是否允许下载（不用时请先调用）
     */
    public static void changeIsAllow(boolean isAll) {
        isAllowDown = isAll;
    }

    /**
     * 自有方法，控制手机是否允许下载图片
     *
     * @param context
     * @return
     */
    public static boolean isAllowDown(Context context) {
        // Returns true when the Wi-Fi-only preference is off, or when the device is on Wi-Fi; for
        // example, the preference on while on mobile data gives false.
        return !AppPreferences.isWifiDownload(context)
                || AppStorage.isWifi(context);
    }

    /**
     * 立即清理内存
     */
    public static synchronized void clearMemoryCache() {
        AFinalUtil.clearMemoryCache();
    }

    /**
     * 查询本地位图对象路径,只有已经进行过下载了的图片才有，没有为null 依赖于 AFinalUtil
     *
     * @param context
     * @param url
     * @return
     */
    public static String getBitmapLocalPath(Context context, String url) {
        return AFinalUtil.getBitmapLocalPath(context, url);
    }

    /**
     * 通过url获取图片对象
     *
     * @param url
     * @param config
     * @return
     */
    public static Bitmap getBitmap(Context context, String url, String config) {
        return AFinalUtil.getBitmap(context, url, config);
    }

    /**
     * 通过url获取图片对象
     *
     * @param url
     * @return
     */
    public static Bitmap getBitmap(Context context, String url) {
        // A null config is passed on unchanged to the three-argument overload.
        return BitmapLoadUtil.getBitmap(context, url, null);

    }

    /**
     * 显示图片（允许下载时）
     */
    public static void display(ImageView view, String url) {
        // When the flag is false nothing is called, so the view keeps whatever image or
        // placeholder it already shows.
        if (isAllowDown) {
            AFinalUtil.display(view, url);
        }
    }

    /**
     * 显示图片，load参数不起作用
     *
     * @param view
     * @param url
     * @param load
     */
    public static void display(ImageView view, String url, boolean load) {
        // Ignores load and takes the same flag-gated path as the two-argument display.
        display(view, url);
    }

    /**
     * 设置背景
     *
     * @param v
     * @param url
     */
    public static void setBackgroundToBlur(View v, String url) {
        AFinalUtil.setBackgroundToBlur(v, url);
    }

    /**
     * 先把图片下载到缓存（允许下载时）
     */
    public static void preload(Context context, String url) {
        if (isAllowDown) {
            AFinalUtil.preload(context, url);
        }
    }

    /**
     * 正在滚动时的暂停
     * 一般都为PauseOnScrollListener l = BitmapLoadUtil.getPauseOnScrollListener(this);
     *
     * @return
     */
    public static PauseOnScrollListener getPauseOnScrollListener(View view) {
        return AFinalUtil.getPauseOnScrollListener(view);
    }

    /**
     * 显示图片，并传入资源id
     */
    public static void display(ImageView view, String url, int rId) {
        if (isAllowDown) {
            // Passes the resource id through together with a fixed false argument.
            AFinalUtil.display(view, url, rId, false);
        }
    }

    /**
     * 得到文件名
     *
     * @param url
     * @return
     */
    public static String getFilePath(String url) {
        // The path comes from AppStorage based only on the url, without going through AFinalUtil.
        String path = AppStorage.getImageCacheFilePath(url);
        return path;
    }

    /**
     * 合并两个bitmap对象
     *
     * @param backgroundBitmap
     * @param Bitmap2
     * @return
     */
    public static Bitmap getBitmap(Bitmap backgroundBitmap, Bitmap Bitmap2) {
        return AFinalUtil.getBitmapMerge(backgroundBitmap, Bitmap2);
    }

    /**
     * 通过本地路径获取图片
     *
     * @param filePath
     * @return
     */
    public static Bitmap getBitmapByFilePath(String filePath) {
        return AFinalUtil.getDecodeFileToBitmap(filePath);
    }

    /**
     * 下载图片到本地（不允许下载时返回null）
     */
    public static String downLoadImagefromUrl(String imgurl, String filePath) {
        // A null result may mean the flag blocked the download, or it may be whatever AFinalUtil
        // returns.
        return isAllowDown ? AFinalUtil.downLoadImagefromUrl(imgurl, filePath)
                : null;
    }


}
