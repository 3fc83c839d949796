/*
 * Process-wide setup. MultiDex is installed first. onCreate then registers the share platforms and
 * initialises the image loader with the app's cache root and default image. It also loads two
 * fonts from assets into static fields, which screens read through the getters.
 */
package com.bratevel.phone.base;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.support.multidex.MultiDex;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.util.AppStorage;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import com.bratevel.com.common.loadbitmap.BitmapLoadUtil;

public class BaseApplication extends Application {
	public static boolean initialized;
	
	private static Typeface regularTypeface;
	private static Typeface boldTypeface;
	
	/**
	 * Loads lazily and caches the result: while the field is set, further calls do nothing.
	 */
	public static void loadBoldTypeface(Context context){
		if(boldTypeface == null){
			boldTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/FZLanTingHei-DB-GBK.TTF");
		}
	}
	
	public static void loadRegularTypeface(Context context){
		if(regularTypeface == null){
			regularTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/FZLanTingHei-R-GBK.TTF");
		}
	}
	
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Must run in attachBaseContext, before onCreate, so classes in secondary dex files can be
		// loaded.
		MultiDex.install(base);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		Config.DEBUG = true; // 开启调试
		PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY",
				"YOUR_SINA_APP_SECRET", "http://sns.whalecloud.com");
		PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		
		BitmapLoadUtil.needInit(
				// 初使化 ImageLoader
				getApplicationContext(), AppStorage.getImageCacheRoot(),
				R.drawable.default_image);
		
		// Loaded eagerly here so getRegularTypeface and getBoldTypeface return a font once the
		// application has been created.
		loadRegularTypeface(getApplicationContext());
		loadBoldTypeface(getApplicationContext());
		UMShareAPI.get(this);
	}

	public static Typeface getBoldTypeface() {
		return boldTypeface;
	}

	public static Typeface getRegularTypeface() {
		return regularTypeface;
	}
	
}
