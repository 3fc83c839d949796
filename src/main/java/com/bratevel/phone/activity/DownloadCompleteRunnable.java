/*
 * Loads one article by id off the main thread, turns it into a DisposeDataResult and, back on the
 * main thread, either hands it to the reader fragment or shows an error and closes
 * PushArticleReaderActivity. onPreExecute shows the activity's helper and onPostExecute dismisses
 * it, so the helper stays visible for the whole background step.
 */
package com.bratevel.phone.activity;

import android.os.AsyncTask;

import com.bratevel.phone.bean.ArticleBean;
import com.bratevel.phone.bean.DisposeDataResult;
import com.bratevel.pdfreadlib.utils.ToastUtil;

class DownloadCompleteRunnable extends AsyncTask<Void, Void, DisposeDataResult> {
    final PushArticleReaderActivity activity;
    final String aid;

    DownloadCompleteRunnable(final PushArticleReaderActivity activity, final String aid) {
        this.activity = activity;
        this.aid = aid;
    }

    @Override
    protected DisposeDataResult doInBackground(final Void... array) {
        // A null bean or a cancelled task returns null, which onPostExecute answers with the
        // fallback message and finish().
        final ArticleBean bean = this.activity.dataManager.readArticle(this.aid);
        if (this.isCancelled() || bean == null) {
            return null;
        }
        DisposeDataResult status;
        // Push mode converts with handlerArticleBeanFromZaker and other modes with
        // handlerArticleBeanFromBratevel. Both branches handle a bean status other than 1 the same
        // way: they copy the status and error without converting.
        if (this.activity.isPushMode()) {
            if (bean.status != 1) {
                status = new DisposeDataResult();
                status.status = bean.status;
                status.errer = bean.error;
            } else {
                status = this.activity.dataSource.handlerArticleBeanFromZaker(bean, true);
                // Only a non-null converted result gets status 1 and the source bean. A null
                // result stays null and fails in onPostExecute.
                if (status != null) {
                    status.status = 1;
                    status.abean = bean;
                }
            }
        } else if (bean.status != 1) {
            status = new DisposeDataResult();
            status.status = bean.status;
            status.errer = bean.error;
        } else {
            status = this.activity.dataSource.handlerArticleBeanFromBratevel(bean, true);
            if (status != null) {
                status.status = 1;
                status.abean = bean;
            }
        }
        return status;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.activity.helper.show();
    }

    @Override
    protected void onPostExecute(final DisposeDataResult disposeDataResult) {
        super.onPostExecute(disposeDataResult);
        this.activity.helper.dismiss();
        if (this.isCancelled()) {
            return;
        }
        if (disposeDataResult == null || disposeDataResult.status != 1 || disposeDataResult.abean == null) {
            ToastUtil.showMessage(this.activity.getApplicationContext(), (disposeDataResult != null) ? disposeDataResult.errer : "加载数据失败");
            this.activity.finish();
            return;
        }
        // The item must be built and set on the fragment before showArticle and loadArticleById
        // run.
        this.activity.item = this.activity.buildItem(disposeDataResult.abean);
        this.activity.fragment.setCurrentItem(this.activity.item);
        this.activity.fragment.showArticle();
        this.activity.fragment.loadArticleById(this.aid);
    }
}
