/*
 * Handles clicks on the account screen by view id: going back, buying a membership, and logging
 * out.
 */
package com.bratevel.phone.fragment.person;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.util.AppPreferences;
import com.bratevel.phone.util.AppState;
import com.bratevel.phone.util.AccountHelper;

class AccountClickListener implements View.OnClickListener{

    final AcountFragment fragment;

    AccountClickListener(final AcountFragment af){
        super();
        this.fragment=af;
    }

    @Override
    public void onClick(final View v){
        switch(v.getId()){
            case R.id.title_left_iv:
                this.fragment.notifyStarted();
                break;
            case R.id.fr_acount_buy_vip_tv:
                // The purchase result arrives later through the helper's listener, and the user
                // type it returns is passed on to the fragment's startBuy.
                this.fragment.helper.buyVip(new AccountHelper.OnBuyVipListener(){
                    @Override
                    public void onResult(final int userType){
                        AccountClickListener.this.fragment.startBuy(userType);
                    }
                });
                break;
            case R.id.title_right_tv:
                // Logout clears the stored user first, then notifies the reload, sets the global
                // AppState.loginStateChanged flag, and finally removes this fragment through a
                // committed transaction.
                AppPreferences.clearUser(this.fragment.activity);
                this.fragment.notifyReload();
                AppState.loginStateChanged=true;
                FragmentTransaction transaction=this.fragment.getFragmentManager().beginTransaction();
                transaction.remove(this.fragment);
                transaction.commit();
                break;
        }
    }
}
