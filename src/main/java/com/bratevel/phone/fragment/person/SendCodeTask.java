/*
 * Asks the account manager to send an SMS verification code to the given number on a background
 * thread, for the RegisterFragment; a reply with a status other than 1 shows its error and resets
 * the code button.
 */
package com.bratevel.phone.fragment.person;

import android.os.AsyncTask;

import com.bratevel.phone.bean.CodeBean;
import com.bratevel.pdfreadlib.utils.ToastUtil;

class SendCodeTask extends AsyncTask<Void,Void,CodeBean>{

    final RegisterFragment fragment;
    final String mobile;

    SendCodeTask(final RegisterFragment rf,final String un){
        super();
        this.fragment=rf;
        this.mobile=un;
    }

    @Override
    protected CodeBean doInBackground(final Void[] ps){
        CodeBean bean=this.fragment.accountManager.sendSmsCode(this.mobile);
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
                // Concatenating with an empty string turns a null error into the text null instead
                // of passing null to the toast.
                ToastUtil.show(this.fragment.activity,""+sb.error);
                this.fragment.resetCodeButton();
            }
        }
    }
}
