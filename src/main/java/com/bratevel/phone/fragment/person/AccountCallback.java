package com.bratevel.phone.fragment.person;

import app.network2.UpdateLauncher;

class AccountCallback implements UpdateLauncher.UpdateDoneListener{

    final AcountFragment fragment;

    AccountCallback(final AcountFragment af){
        super();
        this.fragment=af;
    }

    @Override
    public void onUpdated(){
        this.fragment.showUserInfo();
    }
}
