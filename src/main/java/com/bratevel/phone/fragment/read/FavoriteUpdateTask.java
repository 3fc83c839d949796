/*
 * Sends an add or remove favorite request for one article in the background. On a status of 1 it
 * updates the layout, the host's favorite record and the activity's love icon to match.
 */
package com.bratevel.phone.fragment.read;

import android.os.AsyncTask;

import com.bratevel.phone.activity.NewReaderActivity;
import com.bratevel.phone.bean.StatusBean;
import com.bratevel.phone.util.AppState;

class FavoriteUpdateTask extends AsyncTask<Void, Void, StatusBean> {
    final ReaderFragment fragment;
    final String action;
    final String articleId;

    FavoriteUpdateTask(ReaderFragment fragment, String action,String articleId) {
        this.fragment = fragment;
        this.action = action;
        this.articleId = articleId;
    }

    @Override
    protected StatusBean doInBackground(Void... params) {
        return fragment.host.getApi().favoriteArticle(action, articleId);
    }

    @Override
    protected void onPostExecute(StatusBean data) {
        super.onPostExecute(data);
        if (isCancelled()) {
            return;
        }
        // A null or failed result leaves all state, including the layout and icon, unchanged.
        if (data != null && data.status == 1) {
            // Any action other than "add" is handled as a removal.
            if (action.equals("add")) {
                fragment.readLayout.setNightMode(true);
                fragment.host.setFavorite(articleId, true);
                ((NewReaderActivity)fragment.getActivity()).loveIcon.setSelected(true);
            } else {
                fragment.readLayout.setNightMode(false);
                fragment.host.setFavorite(articleId, false);
                ((NewReaderActivity)fragment.getActivity()).loveIcon.setSelected(false);
            }
            // The global articleChanged flag is raised only after a successful change.
            AppState.articleChanged = true;
        }

    }
}
