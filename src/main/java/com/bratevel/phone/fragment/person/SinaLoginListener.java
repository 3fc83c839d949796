/*
 * Confirm-dialog handler that, on confirm, asks the settings fragment to log out of
 * SHARE_MEDIA.SINA; the neutral button does nothing.
 */
package com.bratevel.phone.fragment.person;

import app.util.ConfirmDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;

class SinaLoginListener extends ConfirmDialog.ConfirmListener{

    final SettingFragment fragment;

    SinaLoginListener(final SettingFragment sf){
        super();
        this.fragment=sf;
    }

    @Override
    public void onConfirm(){
        this.fragment.logoutPlatform(SHARE_MEDIA.SINA);
    }

    @Override
    public void onNeutral(){
    }
}
