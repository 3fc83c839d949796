/*
 * Refresh hook for the auto-login manager; each refresh only redraws the user details on the
 * account fragment.
 */
package com.bratevel.phone.fragment.person;

import com.bratevel.phone.manger.AutoLoginManger;

class AccountCallback implements AutoLoginManger.IRefreshAction{

    final AcountFragment fragment;

    AccountCallback(final AcountFragment af){
        super();
        this.fragment=af;
    }

    @Override
    public void refresh(){
        this.fragment.showUserInfo();
    }
}
