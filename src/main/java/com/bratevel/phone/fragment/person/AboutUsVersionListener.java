/*
 * Receives version-check callbacks for an AboutUsFragment: the loading indicator is shown before
 * the check and hidden after it, and a result of 1 sets the update label to a fixed notice in red,
 * while any other result leaves the label unchanged.
 */
package com.bratevel.phone.fragment.person;

import com.bratevel.phone.manger.CheckVersionManager;
import com.bratevel.mobilefordooland.reader.R;

class AboutUsVersionListener implements CheckVersionManager.ICheckManager{

    final AboutUsFragment fragment;

    AboutUsVersionListener(final AboutUsFragment auf){
        super();
        this.fragment=auf;
    }

    @Override
    public void onPre(){
        this.fragment.showLoading();
    }

    @Override
    public void onPost(final int n){
        this.fragment.hideLoading();
        if(n==1){
            this.fragment.updateTv.setText("\u6709\u65b0\u7248\u672c");
            this.fragment.updateTv.setTextColor(this.fragment.getResources().getColor(R.color.red));
        }
    }
}
