/*
 * Confirm handler on the settings screen: confirming clears the cache for the fragment's user and
 * then refreshes the shown cache size; the neutral button does nothing.
 */
package com.bratevel.phone.fragment.person;

import app.util.ConfirmDialog;

class SettingCallback extends ConfirmDialog.ConfirmListener{

    final SettingFragment fragment;

    SettingCallback(final SettingFragment sf){
        super();
        this.fragment=sf;
    }

    @Override
    public void onConfirm(){
        this.fragment.cacheManager.clearCache(this.fragment.userId);
        this.fragment.refreshCacheSize();
    }

    @Override
    public void onNeutral(){
    }
}
