/*
 * Checks a phone number with the server through checkMobileAvailable. A loading state shows from
 * the start until the result or a cancel arrives.
 */
package com.bratevel.phone.fragment.person;

import android.os.AsyncTask;

import com.bratevel.phone.bean.StatusBean;
import com.bratevel.pdfreadlib.utils.ToastUtil;

class SendCodeTask2 extends AsyncTask<Void, Void, StatusBean> {
    final InputPhoneFragment fragment;
    final String phone;

    SendCodeTask2(InputPhoneFragment inputPhoneFragment, String phone) {
        this.fragment = inputPhoneFragment;
        this.phone = phone;
    }

    @Override
    protected StatusBean doInBackground(Void... params) {
        return this.fragment.dataManager.checkMobileAvailable(this.phone);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        this.fragment.hideLoading();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.fragment.showLoading();
    }

    @Override
    protected void onPostExecute(StatusBean result) {
        super.onPostExecute(result);
        // Loading is hidden here only when the task is not cancelled, because onCancelled hides it
        // in that case.
        if (!isCancelled()) {
            this.fragment.hideLoading();
            if (result != null) {
                // Status 1 calls showError with the phone. Other statuses show the server's error,
                // and a null result shows nothing.
                if (result.status == 1) {
                    this.fragment.showError(this.phone);
                } else {
                    ToastUtil.show(this.fragment.activity, result.error);
                }
            }
        }
    }
}
