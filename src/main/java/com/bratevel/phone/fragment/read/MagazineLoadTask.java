/*
 * Fetches a magazine's issue in the background and shows its small thumbnail and title as the
 * article's source in the reader layout.
 */
package com.bratevel.phone.fragment.read;

import android.os.AsyncTask;
import android.view.View;

import com.bratevel.phone.bean.MagzineBean;

class MagazineLoadTask extends AsyncTask<Void, Void, MagzineBean> {
    final ReaderFragment fragment;
    final String magazineId;

    MagazineLoadTask(ReaderFragment fragment, String magazineId) {
        this.fragment = fragment;
        this.magazineId = magazineId;
    }

    @Override
    protected MagzineBean doInBackground(Void... params) {
        return fragment.host.getApi().getMagazineIssue(magazineId);
    }

    @Override
    protected void onPostExecute(MagzineBean magzineBean) {
        super.onPostExecute(magzineBean);
        if (isCancelled()) {
            return;
        }
        // A null result or a status other than 1 hides the source row and leaves sourceLoaded
        // untouched.
        if (magzineBean == null || magzineBean.status != 1) {
            fragment.readLayout.setSourceVisibility(View.GONE);
            return;
        }
        fragment.sourceLoaded = true;
        fragment.readLayout.setSourceVisibility(View.VISIBLE);
        // Both values come from the msb field of the result.
        fragment.readLayout.setSource(magzineBean.msb.thumbnail_small, magzineBean.msb.title);
    }
}
