/*
 * Sends the feedback content and contact on a background thread. The submit button stays disabled
 * and loading stays shown until the reply arrives. On status 1 it toasts success and calls
 * notifyStarted; otherwise it toasts the server's error or a fixed network message.
 */
package com.bratevel.phone.fragment.person;

import android.os.AsyncTask;

import app.network2.ContentApi;

import com.bratevel.phone.bean.StatusBean;
import com.bratevel.pdfreadlib.utils.ToastUtil;

/** 提交意见反馈，成功后关掉反馈页 */
class FeedbackTask extends AsyncTask<Void,Void,StatusBean>{

    final FeedbackFragment fragment;
    final String content;
    final String contact;

    FeedbackTask(final FeedbackFragment ff,final String content,final String contact){
        super();
        this.fragment=ff;
        this.content=content;
        this.contact=contact;
    }

    @Override
    protected StatusBean doInBackground(final Void[] ps){
        return ContentApi.getInstance(this.fragment.activity).sendFeedback(this.content,this.contact);
    }

    @Override
    protected void onPreExecute(){
        super.onPreExecute();
        // Disabled before the request so that repeated taps cannot send the same feedback again
        // while it runs.
        this.fragment.submitBtn.setClickable(false);
        this.fragment.showLoading();
    }

    @Override
    protected void onPostExecute(final StatusBean sb){
        super.onPostExecute(sb);
        this.fragment.hideLoading();
        this.fragment.submitBtn.setClickable(true);
        // A null result gets the fixed network-failure text instead of sb.error, which could not
        // be read.
        if(sb!=null&&sb.status==1){
            ToastUtil.show(this.fragment.activity,"提交成功，感谢您的反馈");
            this.fragment.notifyStarted();
        }else{
            ToastUtil.show(this.fragment.activity,sb!=null?sb.error:"提交失败，请检查网络");
        }
    }
}
