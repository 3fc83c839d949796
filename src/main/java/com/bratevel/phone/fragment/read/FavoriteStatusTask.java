/*
 * Asks in the background whether an article is favorited and reflects the answer in the fragment's
 * layout. For the visible page it also updates the host's favorite record and the activity's love
 * icon. A status of 1 means favorited; a null result or any other status is treated as not
 * favorited.
 */
package com.bratevel.phone.fragment.read;

import android.os.AsyncTask;

import com.bratevel.phone.activity.NewReaderActivity;
import com.bratevel.phone.bean.StatusBean;

class FavoriteStatusTask extends AsyncTask<Void, Void, StatusBean> {
    final ReaderFragment fragment;
    final String articleId;

    FavoriteStatusTask(ReaderFragment fragment, String articleId) {
        this.fragment = fragment;
        this.articleId = articleId;
    }

    @Override
    protected StatusBean doInBackground(Void... params) {
        return fragment.host.getApi().isArticleFaved(articleId);
    }

    @Override
    protected void onPostExecute(StatusBean sb) {
        super.onPostExecute(sb);
        if (isCancelled()) {
            return;
        }
        // The layout is updated before the visibility check, so pages that are not shown get this
        // too.
        fragment.readLayout.setNightMode(sb != null && sb.status == 1);
        // 顶部收藏只跟随当前显示的文章
        if (!fragment.getUserVisibleHint()) {
            return;
        }
        if (sb != null && sb.status == 1) {
            fragment.host.setFavorite(articleId, true);
            if (fragment.host.getHostActivity() != null) {
            
                ((NewReaderActivity)fragment.host.getHostActivity()).loveIcon.setSelected(true);

            }
        } else {
            fragment.host.setFavorite(articleId, false);
            if (fragment.host.getHostActivity() != null) {

                ((NewReaderActivity)fragment.host.getHostActivity()).loveIcon.setSelected(false);

            }
        }
    }
}
