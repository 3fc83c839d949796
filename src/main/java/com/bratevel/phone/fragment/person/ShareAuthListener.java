/*
 * Authorization callback from the social SDK for the settings screen: a completed authorization
 * goes on to fetch the platform's user info through the fragment, an error shows a short fixed
 * toast, and start and cancel are ignored.
 */
package com.bratevel.phone.fragment.person;

import android.widget.Toast;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

class ShareAuthListener implements UMAuthListener{

    final SettingFragment fragment;

    ShareAuthListener(final SettingFragment sf){
        super();
        this.fragment=sf;
    }

    @Override
    public void onCancel(final SHARE_MEDIA share_media,final int i){
    }

    @Override
    public void onComplete(final SHARE_MEDIA share_media,final int i,final Map<String,String> aMap){
        // The returned map is not used here; fetchPlatformInfo receives only the platform.
        this.fragment.fetchPlatformInfo(share_media);
    }

    @Override
    public void onError(final SHARE_MEDIA share_media,final int i,final Throwable throwable){
        Toast.makeText(this.fragment.getActivity(),"\u6388\u6743\u5931\u8d25",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStart(final SHARE_MEDIA share_media){
    }
}
