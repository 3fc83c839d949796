/*
 * Loads one article off the main thread and turns it into a DisposeDataResult for the reader
 * fragment. In traditional mode it reads a locally stored article for the host's magazine.
 * Otherwise it fetches the article through the API and renders it with one of two renderer
 * methods, chosen by the offline state. onPostExecute stores the result on the fragment, starts
 * the favorite-status and magazine lookups, and hands the result to onArticleLoaded.
 */
package com.bratevel.phone.fragment.read;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.bratevel.phone.bean.ArticleBean;
import com.bratevel.phone.bean.DisposeDataResult;

class ArticleLoadTask extends AsyncTask<Void, Void, DisposeDataResult> {
    final ReaderFragment fragment;
    final String articleId;

    ArticleLoadTask(ReaderFragment fragment, String articleId) {
        this.fragment = fragment;
        this.articleId = articleId;
    }

    @Override
    protected DisposeDataResult doInBackground(Void... params) {

        DisposeDataResult data;
        if (fragment.host.isTraditionalMode()) {
            ArticleBean article = fragment.host.getApi().loadLocalArticle(fragment.host.getMagazineId(), articleId);
            // Null is returned when the task was cancelled or nothing was loaded; onPostExecute
            // still passes that null on to onArticleLoaded.
            if (isCancelled() || article == null) {
                return null;
            }
            // The magazine id is stamped on the article here so that onPostExecute can load the
            // magazine from it.
            article.magazineId = fragment.host.getMagazineId();
            data = fragment.host.getRenderer().handlerOffLineArticleBeanFromBratevel(article);
            if (data != null) {
                data.status = 1;
                data.abean = article;
            }
        } else {
            ArticleBean article = fragment.host.getApi().readArticle(articleId);
            if (isCancelled() || article == null) {
                return null;
            }
            // 离线
            if (fragment.host.isOffline()) {
                // Status 1 counts as success; any other status yields a result that carries only
                // the status and error, with no article attached.
                if (article.status != 1) {
                    data = new DisposeDataResult();
                    data.status = article.status;
                    data.errer = article.error;
                } else {
                    data = fragment.host.getRenderer().handlerArticleBeanFromZaker(article, true);
                    if (data != null) {
                        data.status = 1;
                        data.abean = article;
                    }
                }
            } else {
                if(article.status != 1){
                    data = new DisposeDataResult();
                    data.status=article.status;
                    data.errer=article.error;
                }else{
                    data = fragment.host.getRenderer().handlerArticleBeanFromBratevel(article, true);
                    if (data != null) {
                        data.status = 1;
                        data.abean = article;
                    }

                }
            }
        }
        return data;
    }

    @Override
    protected void onPostExecute(DisposeDataResult articleBean) {
        super.onPostExecute(articleBean);
        if (isCancelled()) {
            return;
        }
        // A missing layout ends the callback before articleResult is replaced.
        if (fragment.readLayout == null) {
            return;
        }
        fragment.articleResult = articleBean;
        // Speech text is pushed to the host, with playing set to false, only while this fragment
        // is the visible page.
        if (fragment.articleResult != null && fragment.articleResult.abean != null && fragment.getUserVisibleHint()) {
            fragment.host.setSpeechPlaying(fragment.articleResult.abean.content,false);
        }

        if (fragment.host.getHostActivity() != null) {
            fragment.loadFavoriteStatus(articleId);
        }

        if (articleBean != null && articleBean.abean != null && !TextUtils.isEmpty(articleBean.abean.magazineId)) {
            fragment.loadMagazine(articleBean.abean.magazineId);
        }
        fragment.onArticleLoaded(articleBean);
    }
}
