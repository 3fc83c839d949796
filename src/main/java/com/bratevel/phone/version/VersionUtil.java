/*
 * Starts a version check for an Activity and shows its result. checkVersion builds a Handler and
 * hands a VersionThread to ThreadPool with the request parameters and the app's version code. When
 * isShowLoading is true, it shows a loading popup that the Handler hides once any message arrives.
 * On NOT_VERSION_UPDATE a toast appears only if loading feedback was asked for. On VERSION_UPDATE
 * a VersionView dialog is built from the bean's description and download url.
 */
package com.bratevel.phone.version;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

import com.bratevel.common.handler.JsonHandler;
import app.concurrent.ThreadPool;
import com.bratevel.phone.R;
import com.bratevel.phone.bean.VersionBean;
import com.bratevel.phone.util.AppStorage;
import com.bratevel.pdfreadlib.utils.PopupWindowUtilt;
import com.bratevel.pdfreadlib.utils.ToastUtil;
import com.bratevel.util_library.BaseParameterUtil;

/**
 * 版本更新的管理类
 *
 */
public class VersionUtil {

	/**检查是否需要升级客户端
	 * @param activity
	 * @param isShowLoading  true为需要弹出进度和提示，false为不需要
	 */
	public static void checkVersion(final Activity activity, final boolean isShowLoading) {
		final PopupWindowUtilt utilt = new PopupWindowUtilt(activity);
		// A Handler built without a Looper binds to the calling thread's Looper, so checkVersion
		// must run on a thread that has one, normally the main thread, for handleMessage to touch
		// views.
		Handler handler = new Handler(){
			public void handleMessage(Message msg) {
				if(isShowLoading){
					utilt.hideLoadingPw();
				}
				switch (msg.what) {
				case VersionThread.NOT_VERSION_UPDATE:
					if(isShowLoading){
						ToastUtil.show(activity, "当前已是最新版本");
					}
					break;
				case VersionThread.VERSION_UPDATE:
					VersionBean versionBean = (VersionBean) msg.obj;
					VersionView versionView = new VersionView(activity);
					
					final String filePath = ConstantUtil.getApkDownloadPath(versionBean.getDownload_url());
					String content = versionBean.getDescription();
					Dialog dialog = versionView.getDialog(content, versionBean.getDownload_url(), filePath, R.drawable.app_icon);
					if(dialog !=null && !dialog.isShowing()){
						dialog.show();
					}
					break;
				}
			};
		};
		
		ThreadPool.execute(new VersionThread(handler, "https://public.example/v1/Version/update",
				JsonHandler.getVersonUpdateParameter(activity), BaseParameterUtil.getVersionCode(activity)));
		if(isShowLoading){
			utilt.showLoadingPw();
		}
	}
}
