/*
 * Binds a mobile number to the account with a verification code, running the request on a
 * background thread. The submit button is made unclickable and the loading indicator shown in
 * onPreExecute, and both are restored whether the task is cancelled or completes.
 */
package com.bratevel.phone.fragment.person;

import android.os.AsyncTask;

import com.bratevel.phone.bean.StatusBean;
import com.bratevel.pdfreadlib.utils.ToastUtil;

class BindMobileTask extends AsyncTask<Void,Void,StatusBean>{

    final BindMobileFragment fragment;
    final String mobile;
    final String code;

    BindMobileTask(final BindMobileFragment bmf,final String ms,final String c){
        super();
        this.fragment=bmf;
        this.mobile=ms;
        this.code=c;
    }

    @Override
    protected StatusBean doInBackground(final Void[] ps){
        StatusBean b=this.fragment.dataManager.bindMobile(this.mobile,this.code);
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
            // Status 1 means success and hands control back through the fragment's notifyStarted;
            // any other status shows the server's error text, and a null result ends with no
            // message.
            if(sb.status==1){
                this.fragment.notifyStarted();
            }else if(sb.status!=1){
                ToastUtil.show(this.fragment.activity,sb.error);
            }
        }
    }
}
