/*
 * Requests an SMS verification code for a mobile number on a background thread through the
 * BindMobileFragment's data manager. Back on the UI thread, a reply whose status is not 1 shows
 * its error as a toast and resets the fragment's code button; a null reply or status 1 does
 * nothing more.
 */
package com.bratevel.phone.fragment.person;

import android.os.AsyncTask;

import com.bratevel.phone.bean.CodeBean;
import com.bratevel.pdfreadlib.utils.ToastUtil;

class BindCodeTask extends AsyncTask<Void,Void,CodeBean>{

    final BindMobileFragment fragment;
    final String mobile;

    BindCodeTask(final BindMobileFragment bmf,final String ms){
        super();
        this.fragment=bmf;
        this.mobile=ms;
    }

    @Override
    protected CodeBean doInBackground(final Void[] ps){
        CodeBean bean=this.fragment.dataManager.sendSmsCode(this.mobile);
        return bean;
    }

    @Override
    protected void onPostExecute(final CodeBean sb){
        super.onPostExecute(sb);
        if(this.isCancelled()){
            return;
        }
        if(sb!=null){
            if(sb.status!=1){
                ToastUtil.show(this.fragment.activity,""+sb.error);
                this.fragment.resetCodeButton();
            }
        }
    }
}
