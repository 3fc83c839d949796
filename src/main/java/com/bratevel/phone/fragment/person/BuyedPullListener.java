/*
 * Connects pull gestures to BuyedFragment.loadBuyed: a plain pull reloads for the fragment's user
 * id, and a load-more with a non-empty next address fetches that page; an empty address is
 * ignored.
 */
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
        this.fragment.loadBuyed(false,this.fragment.userId,true);
    }

    @Override
    public void onLoadStart(final String s){
        if(!TextUtils.isEmpty(s)){
            this.fragment.loadBuyed(true,s,false);
        }
    }
}
