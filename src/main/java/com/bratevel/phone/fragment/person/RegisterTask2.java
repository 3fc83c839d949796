/*
 * Registers a new account by mobile number, password and verification code on a background thread
 * for the RegisterFragment. The submit button is made unclickable and a loading indicator shown
 * while the request runs; on success the returned user is saved to preferences before the fragment
 * is told to stop, otherwise the server's error is shown.
 */
package com.bratevel.phone.fragment.person;

import android.os.AsyncTask;

import com.bratevel.phone.bean.UserBean;
import com.bratevel.phone.util.AppPreferences;
import com.bratevel.pdfreadlib.utils.ToastUtil;

class RegisterTask2 extends AsyncTask<Void,Void,UserBean>{

    final RegisterFragment fragment;
    final String userName;
    final String password;
    final String code;

    RegisterTask2(final RegisterFragment rf,final String un,final String pw,final String c){
        super();
        this.fragment=rf;
        this.userName=un;
        this.password=pw;
        this.code=c;
    }

    @Override
    protected UserBean doInBackground(final Void[] ps){
        UserBean user=this.fragment.accountManager.registerByMobile(this.userName,this.password,this.code);
        return user;
    }

    @Override
    protected void onCancelled(){
        super.onCancelled();
        this.fragment.hideLoading();
        this.fragment.submitTv.setClickable(true);
    }

    @Override
    protected void onPreExecute(){
        super.onPreExecute();
        this.fragment.submitTv.setClickable(false);
        this.fragment.showLoading();
    }

    @Override
    protected void onPostExecute(final UserBean ub){
        super.onPostExecute(ub);
        this.fragment.hideLoading();
        this.fragment.submitTv.setClickable(true);
        if(this.isCancelled()){
            return;
        }
        // A null result leaves only the form unlocked, with no message.
        if(ub!=null){
            if(ub.status==1){
                // Saving comes before notifyStopped so the user is already stored when the
                // fragment reacts to the stop.
                AppPreferences.saveUser(this.fragment.getActivity(),ub);
                this.fragment.notifyStopped();
            }else if(ub.status!=1){
                ToastUtil.show(this.fragment.activity,ub.error);
            }
        }
    }
}
