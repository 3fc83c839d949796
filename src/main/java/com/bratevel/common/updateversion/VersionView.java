/*
 * Builds an update prompt dialog with a message, a cancel button and a confirm button, and starts
 * an APK download through DownLoadManagerNotification. getDialog calls getView, which stores the
 * download details, fills the text, wires both buttons and registers the download receiver. The
 * confirm button sets downUrl and calls download, which returns early if a download is running,
 * tries to open an earlier file whose saved URL matches, and otherwise starts a new download.
 * unbindService undoes the registration made in getView.
 */
package com.bratevel.common.updateversion;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.bratevel.downapk.service.DownLoadManagerNotification;
import com.bratevel.update_library.R;

/**
 * 版本更新界面
 */
public class VersionView {
    private Dialog versionDialog;
    private TextView contentTv;// 内容
    private Button noBtn, yesBtn;// 取消和确定下载
    private Context mContext;

    private String downUrl = null; // 下载的路径
    private String fileName = null; // 文件名称
    private String fileCatalog = null; // 文件目录
    private String title; // 下载的时候显示的信息
    private View rootView;

    /**
     * Null until getView runs; isLoadIng treats null as not loading, but download uses it
     * directly, so download needs getView first.
     */
    private DownLoadManagerNotification dlmNt;

    public VersionView(Context context) {
        this.mContext = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.version_layout, null);
        contentTv = (TextView) rootView.findViewById(R.id.version_tv_content);
        noBtn = (Button) rootView.findViewById(R.id.version_btn_no);
        yesBtn = (Button) rootView.findViewById(R.id.version_btn_yes);
        versionDialog = new Dialog(mContext);
        versionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 去除白色背景
        versionDialog.getWindow().setBackgroundDrawableResource(R.color.update_transparent);
    }

    public View getView(String contentUrl,
                        final String yesUrl,
                        final String fileCatalog,
                        final String fileName,
                        final String title) {
        this.fileName = fileName;
        this.fileCatalog = fileCatalog;
        this.title = title;
        // 设置版本提示信息
        contentTv.setText(contentUrl);
        // 设置监听器
        noBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 隐藏dialog
                if (versionDialog != null) {
                    versionDialog.dismiss();
                }
            }
        });
        yesBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // downUrl is set only here, so an empty yesUrl means nothing is downloaded; the
                // dialog is dismissed either way.
                if (versionDialog != null && !TextUtils.isEmpty(yesUrl)) {
                    downUrl = yesUrl;
                    download();
                }
                // 隐藏dialog
                versionDialog.dismiss();
            }
        });

        // 注册下載器广播
        dlmNt = new DownLoadManagerNotification(mContext);
        // Each getView call makes and registers a new instance, and unbindService unregisters only
        // the one held in dlmNt.
        dlmNt.registerReceiverByDown(mContext);

        return rootView;
    }

    /**
     * 下载是否正在进行
     *
     * @return true or false
     */
    public boolean isLoadIng() {
        return dlmNt == null ? false : dlmNt.isLoad();
    }

    /**
     * 下载更新的apk
     */
    public void download() {
        if (isLoadIng()) {
            return;
        }

        // 对保存的下载内容进行判断
        String[] info = PreferencesUpdate.getDownInfo(mContext);
        if (info != null) {
            // 如果信息非空对信息进行判断
            boolean isOpenOk = false;
            try {
                // info[0] is the saved URL and info[1] is parsed as an integer for onpenFile. A
                // different URL leaves isOpenOk false, so a fresh download starts. A non-numeric
                // info[1] or a null downUrl throws inside the try, the exception is printed, and
                // no download starts.
                if (downUrl.equals(info[0]))
                    // 判断url是否相等
                    isOpenOk = dlmNt.onpenFile(mContext,
                            Integer.valueOf(info[1]));
                if (!isOpenOk)
                    // 如果未能打开已下载的文件 开始下载
                    dlmNt.startDownLoad(downUrl, title, fileCatalog, fileName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // 如果信息为空 直接开始下载
            dlmNt.startDownLoad(downUrl, title, fileCatalog, fileName);
        }

    }

    public void unbindService() {
        // Any exception from unregistering is printed and not rethrown.
        try {
            if (dlmNt != null)
                dlmNt.unregisterReceiverByDown(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 生成dialog
     */
    public Dialog getDialog(String contentUrl,
                            String downUrl,
                            String fileCatalog,
                            String fileName,
                            String title) {
        // Goes through getView, so each getDialog call also registers a download receiver again.
        View view = getView(contentUrl, downUrl, fileCatalog, fileName, title);
        versionDialog.setContentView(view);
        LayoutParams params = versionDialog.getWindow().getAttributes();
        params.width = LayoutParams.MATCH_PARENT;
        params.horizontalMargin = 40;
        return versionDialog;
    }

}
