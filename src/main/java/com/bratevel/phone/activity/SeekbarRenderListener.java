/*
 * Load callback for NewReaderActivity. It shows the helper while info loads and closes the
 * activity when loading is cancelled or yields no items.
 */
package com.bratevel.phone.activity;

import com.bratevel.phone.bean.FristInfoSubBean;
import com.bratevel.phone.util.PrefsUtils;

import app.info.load.InfoLoader;

class SeekbarRenderListener implements InfoLoader.LoadCallback {
    final NewReaderActivity activity;

    SeekbarRenderListener(final NewReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        this.activity.helper.show();
    }

    @Override
    public void onCancel() {
        this.activity.helper.dismiss();
        this.activity.finish();
    }

    @Override
    public void onSuccess(final FristInfoSubBean frsBean) {
        // A null bean keeps the items the activity already holds, so an earlier list can still
        // pass the check below.
        if (frsBean != null) {
            this.activity.items = frsBean.ibLists;
        }
        if (this.activity.items == null || this.activity.items.size() == 0) {
            this.onCancel();
            return;
        }
        this.activity.helper.dismiss();
        // itemCount and the saved index for magId must be set before initView runs.
        this.activity.itemCount = this.activity.items.size();
        this.activity.index = PrefsUtils.getArticleValue(this.activity.getApplicationContext(), this.activity.magId);
        this.activity.initView();
    }
}
