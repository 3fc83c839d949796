package com.bratevel.phone.fragment.person;

import android.text.TextUtils;

import com.bratevel.pull.view.PullToRefreshView;

class BuyedPullListener implements PullToRefreshView.LoadListener{

    final BuyedFragment fragment;

    BuyedPullListener(final BuyedFragment bf){
        super();
        this.fragment=bf;
    }

    @Override
    public void onLoadStart(){
        BuyedFragment.access$4500(this.fragment,false,this.fragment.userId,true);
    }

    @Override
    public void onLoadStart(final String s){
        if(!TextUtils.isEmpty(s)){
            BuyedFragment.access$4500(this.fragment,true,s,false);
        }
    }
}
