/*
 * Registers an account from third-party login details in the background through the login page's
 * data manager. The loading indicator is shown before the call and hidden on completion or
 * cancellation, and a successful result is saved as the current user.
 */
package com.bratevel.phone.fragment.person;

import android.os.AsyncTask;

import com.bratevel.phone.bean.UserBean;
import com.bratevel.phone.util.AppPreferences;
import com.bratevel.pdfreadlib.utils.ToastUtil;

class RegisterTask extends AsyncTask<Void, Void, UserBean> {
    final String account;
    final String password;
    final String email;
    final String nickname;
    final String location;
    final String referrer;
    final LoginFragment fragment;

    RegisterTask(LoginFragment fragment, String account, String password, String email, String nickname, String location, String referrer) {
        this.fragment = fragment;
        this.account = account;
        this.password = password;
        this.email = email;
        this.nickname = nickname;
        this.location = location;
        this.referrer = referrer;
    }

    @Override
    protected UserBean doInBackground(Void... params) {
        return fragment.dataManager.thirdRegister(account, password, email, nickname, location, referrer);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        fragment.hideLoading();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        fragment.showLoading();
    }

    @Override
    protected void onPostExecute(UserBean ub) {
        super.onPostExecute(ub);
        fragment.hideLoading();
        if (isCancelled()) {
            return;
        }
        // Status 1 saves the user before notifyPaused, so later reads of AppPreferences see it;
        // other statuses show the server error as a toast, and a null result shows nothing.
        if (ub != null) {
            if (ub.status == 1) {
                AppPreferences.saveUser(fragment.getActivity(), ub);
                fragment.notifyPaused();
            } else {
                ToastUtil.show(fragment.activity, ub.error);
            }
        }
    }

}
