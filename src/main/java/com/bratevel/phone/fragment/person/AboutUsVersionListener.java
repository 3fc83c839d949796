package com.bratevel.phone.fragment.person;

import app.network2.UpdateManager;
import com.bratevel.mobilefordooland.reader.R;

class AboutUsVersionListener implements UpdateManager.UpdateCallback{

    final AboutUsFragment fragment;

    AboutUsVersionListener(final AboutUsFragment auf){
        super();
        this.fragment=auf;
    }

    @Override
    public void onStart(){
        this.fragment.showLoading();
    }

    @Override
    public void onStatus(final int n){
        this.fragment.hideLoading();
        if(n==1){
            this.fragment.updateTv.setText("\u6709\u65b0\u7248\u672c");
            this.fragment.updateTv.setTextColor(this.fragment.getResources().getColor(R.color.red));
        }
    }
}
