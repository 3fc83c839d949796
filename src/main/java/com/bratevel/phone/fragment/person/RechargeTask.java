/*
 * Submits the card number, card password and card secret through the fragment's
 * accountManager.becomeVip off the UI thread. The fragment's loading indicator stays up from the
 * start of the task until it finishes or is cancelled.
 */
package com.bratevel.phone.fragment.person;

import android.os.AsyncTask;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.bean.InfoEntryBean;
import com.bratevel.phone.util.AppState;
import com.bratevel.pdfreadlib.utils.ToastUtil;

/** 激活账号 */
class RechargeTask extends AsyncTask<Void, Void, InfoEntryBean> {
    final ReChargeFragment fragment;
    final String cardNo;
    final String cardPwd;
    final String cardSecret;

    RechargeTask(ReChargeFragment fragment, String cardNo, String cardPwd, String cardSecret) {
        this.fragment = fragment;
        this.cardNo = cardNo;
        this.cardPwd = cardPwd;
        this.cardSecret = cardSecret;
    }

    @Override
    protected InfoEntryBean doInBackground(Void... voids) {
        return this.fragment.accountManager.becomeVip(this.cardNo, this.cardPwd, this.cardSecret);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Cancellation hides the indicator here as well, because AsyncTask does not run
        // onPostExecute for a cancelled task.
        this.fragment.hideLoading();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.fragment.showLoading();
    }

    @Override
    protected void onPostExecute(InfoEntryBean response) {
        super.onPostExecute(response);
        this.fragment.hideLoading();
        // A null response ends quietly once the indicator is hidden, with no toast.
        if (isCancelled() || response == null) return;
        // Status 1 means success: both input fields are cleared, the static AppState.vipChanged
        // flag is set and notifyResumed is called. Any other status shows the response's error
        // text in a toast.
        if (response.status == 1) {
            ToastUtil.show(this.fragment.activity, R.string.jihuo_success);
            this.fragment.cardNumberEt.setText("");
            this.fragment.pswEt.setText("");
            AppState.vipChanged = true;
            this.fragment.notifyResumed();
        } else {
            ToastUtil.show(this.fragment.activity, response.error);
        }
    }
}
