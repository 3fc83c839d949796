/*
 * Receives version-check callbacks started from an AboutUsClickListener and drives that listener's
 * fragment: the loading indicator is shown before the check and hidden after it, and a result of 1
 * sets the update label to a fixed notice in red.
 */
package com.bratevel.phone.fragment.person;

import com.bratevel.phone.manger.CheckVersionManager;
import com.bratevel.mobilefordooland.reader.R;

class VersionCheckListener implements CheckVersionManager.ICheckManager{

    final AboutUsClickListener clickListener;

    VersionCheckListener(final AboutUsClickListener listener){
        super();
        this.clickListener=listener;
    }

    @Override
    public void onPre(){
        this.clickListener.fragment.showLoading();
    }

    @Override
    public void onPost(final int n){
        this.clickListener.fragment.hideLoading();
        if(n==1){
            this.clickListener.fragment.updateTv.setText("\u6709\u65b0\u7248\u672c");
            this.clickListener.fragment.updateTv.setTextColor(this.clickListener.fragment.getResources().getColor(R.color.red));
        }
    }
}
