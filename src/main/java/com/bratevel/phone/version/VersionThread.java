/*
 * Fetches the latest version record on a worker thread and tells a Handler whether it is newer
 * than the running version. run posts url and body through ApiClient and passes the reply to
 * getVersionBean to be parsed. It then compares the parsed number with the version given at
 * construction. The Handler gets either a VERSION_UPDATE message carrying the VersionBean or an
 * empty NOT_VERSION_UPDATE message.
 */
package com.bratevel.phone.version;

import android.os.Handler;
import android.os.Message;

import app.network.ApiClient;
import com.bratevel.phone.bean.VersionBean;

import org.json.JSONObject;

/**
 * 版本更新请求线程
 * @ClassName VersionThread
 */
public class VersionThread extends Thread {

	private String url;
	private String body;
	private Handler mHandler;
	private double version;
	
	/**
	 * Message what codes for the Handler; only VERSION_UPDATE messages carry a VersionBean in obj.
	 */
	public static final int VERSION_UPDATE = 1;
	public static final int NOT_VERSION_UPDATE = 0;
	
	/**
	 * 
	 * @param hander
	 * @param url 上传地址
	 * @param body 上传参数
	 * @param version 当前版本号
	 */
	public VersionThread(Handler hander, String url, String body, double version) {
		mHandler = hander;
		this.url = url;
		this.body = body;
		this.version = version;
	}

	/**
	 * 解析服务器返回的版本信息
	 * @return VersonBean 当前服务器上的最新版本号，解析失败返回null
	 */
	private VersionBean getVersionBean(String json){
		VersionBean versionBean = null;
		try {
			JSONObject jObject = null;
			jObject = new JSONObject(json);
			// The bean is created before status is checked, so a reply whose status is not 1 or
			// that has no data still gives a bean with only status and error set; only an
			// exception while parsing returns null.
			versionBean = new VersionBean();
			int status = jObject.optInt("status");
			if(status==1){
				JSONObject data=jObject.optJSONObject("data");
				if(data!=null){
					versionBean.setDescription(data.optString("description"));
					versionBean.setDownload_url(data.optString("download_url"));
					versionBean.setNumber(data.optDouble("number"));
					versionBean.setRelease_time(data.optString("release_time"));
				}
			}
			versionBean.setStatus(status);
			versionBean.setError(jObject.optString("error"));
		} catch (Exception e) {
			e.printStackTrace();
			versionBean = null;
		}
		return versionBean;
	}

	@Override
	public void run() {
		VersionBean versionBean = getVersionBean(new ApiClient().postJson(url, body));
		// An update is reported only if the bean parsed, status is nonzero and number is not at or
		// below version; e.g. 2.1 against 2.0 sends VERSION_UPDATE, while 2.0 against 2.0 sends
		// NOT_VERSION_UPDATE.
		if(versionBean != null && versionBean.getStatus() != 0 && ! (versionBean.getNumber() <= version)){
			Message msg = new Message();
			msg.what = VERSION_UPDATE;
			msg.obj = versionBean;
			mHandler.sendMessage(msg);
		}else{
			mHandler.sendEmptyMessage(NOT_VERSION_UPDATE);
		}
	}
}
