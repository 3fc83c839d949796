/*
 * Handles the result of logging out of one social platform from the settings screen. Every outcome
 * except start dismisses the second loading dialog; success resets the matching label to the login
 * text, and an error shows a short fixed toast and leaves the label as it was.
 */
package com.bratevel.phone.fragment.person;

import android.widget.Toast;

import com.bratevel.mobilefordooland.reader.R;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

class ShareLogoutListener implements UMAuthListener{

    final SHARE_MEDIA media;
    final SettingFragment fragment;

    ShareLogoutListener(final SettingFragment sf,final SHARE_MEDIA sm){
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
        // Any platform other than SINA is treated as Tencent, the same split the login listener
        // uses.
        if(this.media==SHARE_MEDIA.SINA){
            this.fragment.sinaLoginTv.setText(R.string.login);
        }else{
            this.fragment.tencentLoginTv.setText(R.string.login);
        }
    }

    @Override
    public void onError(final SHARE_MEDIA share_media,final int i,final Throwable throwable){
        this.fragment.loadingDialog2.dismiss();
        Toast.makeText(this.fragment.activity,"\u6ce8\u9500\u5931\u8d25",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStart(final SHARE_MEDIA share_media){
    }
}
