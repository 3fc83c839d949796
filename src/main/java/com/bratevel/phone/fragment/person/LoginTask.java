/*
 * Password login task. It blocks the submit control while the request runs, then on success saves
 * the returned user through AppPreferences and calls notifyPaused on the fragment.
 */
package com.bratevel.phone.fragment.person;

import android.os.AsyncTask;

import com.bratevel.phone.bean.UserBean;
import com.bratevel.phone.util.AppPreferences;
import com.bratevel.pdfreadlib.utils.ToastUtil;

class LoginTask extends AsyncTask<Void, Void, UserBean> {
    final LoginFragment fragment;
    final String password;
    final String userName;

    LoginTask(LoginFragment loginFragment, String userName, String password) {
        this.fragment = loginFragment;
        this.userName = userName;
        this.password = password;
    }

    @Override
    protected UserBean doInBackground(Void... params) {
        return this.fragment.dataManager.login(this.userName, this.password);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // On cancel the submit control is made clickable again, so the user can retry.
        this.fragment.submitText.setClickable(true);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.fragment.submitText.setClickable(false);
    }

    @Override
    protected void onPostExecute(UserBean result) {
        super.onPostExecute(result);
        this.fragment.hideLoading();
        this.fragment.submitText.setClickable(true);
        // A cancelled task or a null result shows a generic toast saying the server request
        // failed.
        if (isCancelled() || result == null) {
            ToastUtil.show(this.fragment.activity, "请求服务器失败");
        } else if (result.status == 1) {
            AppPreferences.saveUser(this.fragment.getActivity(), result);
            this.fragment.notifyPaused();
        } else {
            ToastUtil.show(this.fragment.activity, result.error);
        }
    }
}
