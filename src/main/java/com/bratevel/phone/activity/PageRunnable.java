/*
 * Adapts PushArticleReaderActivity to ReaderFragment.ReaderHost for a reader that shows a single
 * pushed article. Getters return the activity's data manager, data source and extras. The title
 * and the pending-load flag are written back into the activity's fields. The channel and magazine
 * ids are fixed, the catalog, action-recording and speech calls do nothing, and traditional mode
 * is always off.
 */
package com.bratevel.phone.activity;

import android.app.Activity;
import android.content.Context;

import com.bratevel.phone.fragment.read.ReaderFragment;
import com.bratevel.phone.manger.ContentDataMananger;
import app.network2.ContentApi;

import java.util.Map;

class PageRunnable implements ReaderFragment.ReaderHost {
    final PushArticleReaderActivity activity;

    PageRunnable(final PushArticleReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void setFavorite(final String s, final boolean b) {
        this.activity.magTitle = s;
        this.activity.pendingLoad = b;
    }

    @Override
    public void setFontSize(final int fontSize) {
        // Font changes go straight to the activity's fragment rather than to a pager adapter.
        this.activity.fragment.setFontSize(fontSize);
    }

    @Override
    public void setSpeechPlaying(final String s, final boolean b) {
    }

    @Override
    public ContentApi getApi() {
        return this.activity.dataManager;
    }

    @Override
    public ContentDataMananger getRenderer() {
        return this.activity.dataSource;
    }

    @Override
    public Map<String, Object> getReadRecords() {
        return this.activity.extras;
    }

    @Override
    public String getChannelId() {
        // A fixed string is returned rather than an id read from the activity, and the magazine id
        // below is null.
        return "push null brandId";
    }

    @Override
    public String getMagazineId() {
        return null;
    }

    @Override
    public void openCatalog() {
    }

    @Override
    public void recordAction(final String s, final String s2) {
    }

    @Override
    public void closeReader() {
        this.activity.finish();
    }

    @Override
    public boolean isOffline() {
        return this.activity.isPushMode();
    }

    @Override
    public boolean isTraditionalMode() {
        return false;
    }

    @Override
    public Activity getHostActivity() {
        return this.activity;
    }

    @Override
    public Context getAppContext() {
        return this.activity.getApplicationContext();
    }
}
