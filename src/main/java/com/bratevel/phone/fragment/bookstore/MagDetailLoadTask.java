/*
 * Fetches magazine issue details by magId in the background, showing the fragment's loading view
 * meanwhile. On the UI thread it hides the loader, then binds result.msb on status 1 or toasts
 * result.error otherwise.
 */
package com.bratevel.phone.fragment.bookstore;

import android.os.AsyncTask;

import com.bratevel.phone.bean.MagzineBean;
import com.bratevel.pdfreadlib.utils.ToastUtil;

/**
 * 杂志详情
 */
class MagDetailLoadTask extends AsyncTask<Void, Void, MagzineBean> {

    /** 外层 Fragment 引用 */
    final MagDetailFragement fragment;

    /** 杂志标识 */
    final String magId;

    MagDetailLoadTask(MagDetailFragement fragment, String magId) {
        this.fragment = fragment;
        this.magId = magId;
    }

    @Override
    protected MagzineBean doInBackground(Void... params) {
        MagzineBean bean = fragment.fileManager.getMagazineIssue(magId);
        return bean;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        fragment.showLoading();
    }

    @Override
    protected void onPostExecute(MagzineBean result) {
        super.onPostExecute(result);
        fragment.hideLoading();
        // The task must not be cancelled and the result must be non-null before its status is
        // read; otherwise only the loader is hidden.
        if (!isCancelled() && result != null) {
            if (result.status == 1) {
                fragment.bindMagazine(result.msb);
            } else {
                ToastUtil.show(fragment.activity, result.error);
            }
        }
    }
}
