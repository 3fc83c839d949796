/*
 * Handles the result of a third-party login for the one platform chosen at construction. Every
 * outcome except start dismisses the second loading dialog; success writes the returned screen
 * name into the matching login label, and an error resets that label to the login text.
 */
package com.bratevel.phone.fragment.person;

import android.util.Log;

import com.bratevel.mobilefordooland.reader.R;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

class ShareLoginListener implements UMAuthListener{

    final SHARE_MEDIA media;
    final SettingFragment fragment;

    ShareLoginListener(final SettingFragment sf,final SHARE_MEDIA sm){
        super();
        this.fragment=sf;
        this.media=sm;
    }

    @Override
    public void onCancel(final SHARE_MEDIA share_media,final int i){
        this.fragment.loadingDialog2.dismiss();
    }

    @Override
    public void onComplete(final SHARE_MEDIA share_media,final int i,final Map<String,String> aMap){
        this.fragment.loadingDialog2.dismiss();
        // A missing screen_name key shows as the text null rather than throwing, because of the
        // empty-string concatenation.
        String n=""+aMap.get("screen_name");
        // The branch uses the platform stored at construction, not the one passed to the callback,
        // and any platform other than SINA updates the Tencent label.
        if(this.media==SHARE_MEDIA.SINA){
            this.fragment.sinaLoginTv.setText(n);
        }else{
            this.fragment.tencentLoginTv.setText(n);
        }
        // only the keys are logged; the values may hold access tokens
        StringBuilder sb=new StringBuilder();
        for(String key:aMap.keySet()){
            sb.append(key+"\r\n");
        }
        Log.d("ww",sb.toString());
    }

    @Override
    public void onError(final SHARE_MEDIA share_media,final int i,final Throwable throwable){
        this.fragment.loadingDialog2.dismiss();
        if(this.media==SHARE_MEDIA.SINA){
            this.fragment.sinaLoginTv.setText(R.string.login);
        }else{
            this.fragment.tencentLoginTv.setText(R.string.login);
        }
    }

    @Override
    public void onStart(final SHARE_MEDIA share_media){
    }
}
