/*
 * Checks for a newer app version and offers the update dialog. One lazily created instance keeps a
 * single UpdateDialog, so a check started while that dialog is downloading only shows a toast.
 * checkVersion runs a VersionChecker on the thread pool and handles its reply in a Handler: what 0
 * means up to date, 1 carries a VersionInfo. onDestroy cancels any update and drops the instance,
 * so the next getManager builds a fresh one.
 */
package com.bratevel.phone.manger;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import app.concurrent.ThreadPool;
import app.fileutil.RequestBuilder;
import app.update.UpdateDialog;
import app.update.VersionChecker;
import app.update.VersionInfo;
import app.util.DeviceInfo;

import com.bratevel.phone.util.AppStorage;

public class CheckVersionManager {
	private UpdateDialog vview;
	private static CheckVersionManager cManager;
	
	public static CheckVersionManager getManager(){
		if( cManager == null ){
			cManager = new CheckVersionManager();
		}
		return cManager;
	}
	
	private CheckVersionManager(){};
	
	/**
	 * 自动检查
	 * @param act
	 */
	public void autoCheckVersion( final Activity act ){
		checkVersion(act, true, true, null);
	}
	
	/**
	 * 该版本是否还需要自动弹出提示
	 * @return
	 */
	private boolean isAutoCheckShowDialog(String verson,Context context){
		// Flags live in the "update" preferences keyed by version number; a version not seen yet
		// defaults to true, so its first automatic check shows the dialog.
		SharedPreferences preferences = context.getSharedPreferences("update", Context.MODE_PRIVATE);
		boolean isAutoCheck = preferences.getBoolean(verson, true);
		return isAutoCheck;
	}
	
	private void setAutoCheckShowDialog(String verson,Context context){
		SharedPreferences preferences = context.getSharedPreferences("update", Context.MODE_PRIVATE);
		preferences.edit().putBoolean(verson, false).commit();
	}
	
	/**
	 * 检查版本更新
	 * @param act
	 * @param isAutoCheck  自动检查
	 * @param showDialog   显示windows提示
	 */
	public void checkVersion( final Activity act,final boolean isAutoCheck,final boolean showDialog,final ICheckManager icheck){
		// The dialog is bound to the Activity passed on the first call and reused later; while it
		// downloads, onPre is not called and no check starts.
		if (vview == null) {
			 vview = new UpdateDialog( act  );
		}else{
			if( vview.isDownloading() ){
				Toast.makeText(act, "正在更新下载中", Toast.LENGTH_LONG).show();
				return;
			}
		}
		if( icheck != null ){
			icheck.onPre();
		}
		// Handler() binds to the calling thread's Looper, so this must be called from a thread
		// that has one, normally the main thread, for the toasts and dialog below.
		ThreadPool.execute(new VersionChecker(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if( icheck != null ){
					icheck.onPost( msg.what );
				}
				switch (msg.what) {
				case 0:
					if (!isAutoCheck) {
						if( showDialog ){
							Toast.makeText(act, "当前已是最新版本", Toast.LENGTH_LONG).show();
						} 
					}
					break;
				case 1:
					VersionInfo vb = (VersionInfo) msg.obj;
					if (vb != null) {
						if (!isAutoCheck) {
							if( showDialog ){
								showDialog(vb, act);
							}
						}
						// Automatic checks show each version's dialog at most once: version 25
						// shows, its flag is then set to false, and later automatic checks stay
						// silent; manual checks ignore the flag.
						if (isAutoCheck) {
							boolean autoCheckShowDialog = isAutoCheckShowDialog(""+vb.getNumber(), act);
							if( autoCheckShowDialog ){
								showDialog( vb, act  );
								setAutoCheckShowDialog( "" + vb.getNumber(), act  );
							}
						}
					}
					break;
				default:
					break;
				}
			}
		}
				, "http://public.vendor.example/v1/Version/update",
				RequestBuilder.accountParams( act  ).toString(),
				DeviceInfo.getVersionNumber( act  )));
	}

	private void showDialog(VersionInfo vb, Activity act) {
		String fileCatalog = AppStorage.getDownloadApkPath();
		String fileName = AppStorage.md5Hex(vb.getDownloadUrl());
		Dialog versionDialog = vview.show(vb.getDescription(),
				vb.getDownloadUrl(),
				fileCatalog, 
				fileName,
				fileName);
		if (versionDialog != null) {
			if (!versionDialog.isShowing()) {
				versionDialog.show();
			}
		}
	}
	
	public void onDestroy(){
		if( vview != null ){
			vview.cancelUpdate();
		}
		cManager = null;
	}
	
	public interface ICheckManager{
		void onPre();
		void onPost( int  res );
	}
}
