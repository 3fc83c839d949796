/*
 * Sends user name, verification code and new password to the account manager's findPassword on a
 * background thread for the RegisterFragment. The submit button is made unclickable and a loading
 * indicator shown while the request runs, and both are restored when it is cancelled or finishes.
 */
package com.bratevel.phone.fragment.person;

import android.os.AsyncTask;

import com.bratevel.phone.bean.StatusBean;
import com.bratevel.pdfreadlib.utils.ToastUtil;

class RegisterStatusTask extends AsyncTask<Void,Void,StatusBean>{

    final RegisterFragment fragment;
    final String userName;
    final String code;
    final String password;

    /**
     * Argument order is name, code, password; RegisterTask2 takes the password before the code, so
     * calls to the two constructors are not interchangeable.
     */
    RegisterStatusTask(final RegisterFragment rf,final String un,final String c,final String n){
        super();
        this.fragment=rf;
        this.userName=un;
        this.code=c;
        this.password=n;
    }

    @Override
    protected StatusBean doInBackground(final Void[] ps){
        StatusBean b=this.fragment.accountManager.findPassword(this.userName,this.code,this.password);
        return b;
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
    protected void onPostExecute(final StatusBean sb){
        super.onPostExecute(sb);
        this.fragment.hideLoading();
        this.fragment.submitTv.setClickable(true);
        if(this.isCancelled()){
            return;
        }
        if(sb!=null){
            // Status 1 closes the flow through notifyStopped; other statuses show the error text,
            // and a null result shows nothing.
            if(sb.status==1){
                this.fragment.notifyStopped();
            }else if(sb.status!=1){
                ToastUtil.show(this.fragment.activity,sb.error);
            }
        }
    }
}
