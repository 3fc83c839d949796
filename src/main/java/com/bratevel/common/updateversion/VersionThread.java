/*
 * Background thread that POSTs a JSON body to a URL and parses the reply into a VersionBean. It
 * then tells the Handler whether the server's version number is higher than the local one. A
 * network failure, an empty reply, bad JSON or status 0 all send the empty NOT_VERSION_UPDATE
 * message. A newer version sends VERSION_UPDATE with the bean in obj.
 */
package com.bratevel.common.updateversion;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 版本获取线程
 *
 */
public class VersionThread extends Thread {
    public static final int VERSION_UPDATE = 1; // 版本更新
    public static final int NOT_VERSION_UPDATE = 0; // 版本不用更新
    private Handler mHandler;
    private String url;
    private double version;
    private String body;

    /**
     * The local version is a double, and it is compared numerically against the server's "number"
     * field.
     */
    public VersionThread(Handler mHandler, String url, String body, double version) {
        this.mHandler = mHandler;
        this.url = url;
        this.body = body;
        this.version = version;
    }

    public void run() {
        String result = getResultByPost(url, body);
        VersionBean bean = getVersionBean(result);
        if (bean == null || bean.getStatus() == 0) {//如果服务器端出现异常，那么不提示更新
            mHandler.sendEmptyMessage(NOT_VERSION_UPDATE);
        } else {
            //获取服务器端版本
            double newVersion = bean.getNumber();

            //比较服务器和本地的版本信息
            if (newVersion <= version) {
                //已经是最新版本了
                mHandler.sendEmptyMessage(NOT_VERSION_UPDATE);
            } else {
                // For example, local 1.2 and server 1.3 reach this branch and the bean is
                // attached. Server 1.2 counts as up to date, because equal versions take the
                // branch above.
                Message m = new Message();
                m.what = VERSION_UPDATE;
                m.obj = bean;
                mHandler.sendMessage(m);
            }

        }
    }

    /**
     * Returns null for an empty reply or any parse exception. A status other than 1 still returns
     * a bean that carries its status and error, with the data fields left unset. A missing status
     * reads as 0.
     */
    private VersionBean getVersionBean(String result) {
        VersionBean bean = null;
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject dataObject = new JSONObject(result);
                bean = new VersionBean();
                int status = dataObject.optInt("status");
                if (status == 1) {
                    JSONObject dataJson = dataObject.optJSONObject("data");
                    // The description, URL, number and release time are only filled when the
                    // status is 1 and a "data" object is present.
                    if (dataJson != null) {
                        bean.setDescription(dataJson.optString("description"));
                        bean.setDownload_url(dataJson.optString("download_url"));
                        bean.setNumber(dataJson.optDouble("number"));
                        bean.setRelease_time(dataJson.optString("release_time"));
                    }
                }
                bean.setStatus(status);
                bean.setError(dataObject.optString("error"));
            } catch (Exception e) {
                e.printStackTrace();
                bean = null;
            }
        }
        return bean;
    }

    /**
     * Returns null on any exception, including a failed connection or an error response that makes
     * getInputStream throw. The finally block disconnects in every case.
     */
    private String getResultByPost(String url, String body) {
        HttpURLConnection conn = null;
        String result = null;
        try {
            URL u = new URL(url);
            conn = (HttpURLConnection) u.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            // The connect and read timeouts are each 10 seconds, so a stalled server ends in the
            // catch block with a null result.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.setRequestProperty("User-Agent", "NetFox");
            // body
            conn.getOutputStream().write(body.getBytes("utf8"));
            conn.getOutputStream().flush();
            conn.getOutputStream().close();
            InputStream is = conn.getInputStream();
            StringBuffer sb = new StringBuffer();
            BufferedReader br = null;
            br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line = "";
            // readLine drops line terminators, so a multi-line reply is joined into one string
            // with no newlines, which is still parseable as JSON.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            is.close();
            result = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null)
                conn.disconnect();
        }
        return result;
    }

}
