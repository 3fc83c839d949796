/*
 * Adapts NewReaderActivity to ReaderFragment.ReaderHost, so the reader fragment talks to its host
 * only through these calls. Getters return the activity's own fields: the content api, the data
 * manager, the extras map, and the brand and magazine ids. Setters write straight into the
 * activity's fields, and the catalog, close and mode calls forward to activity methods.
 */
package com.bratevel.phone.activity;

import android.app.Activity;
import android.content.Context;

import com.bratevel.phone.fragment.read.ReaderFragment;
import com.bratevel.phone.manger.ContentDataMananger;
import app.network2.ContentApi;

import java.util.Map;

class OnlineReaderHandler implements ReaderFragment.ReaderHost {

    final NewReaderActivity activity;

    OnlineReaderHandler(final NewReaderActivity newReaderActivity) {
        this.activity = newReaderActivity;
    }

    @Override
    public void setFavorite(final String s, final boolean pendingLoad) {
        // Writes the title and the pending-load flag directly into the activity's fields.
        this.activity.magTitle = s;
        this.activity.pendingLoad = pendingLoad;
    }

    @Override
    public void setFontSize(final int fontSize) {
        this.activity.pagerAdapter.setFontSize(fontSize);
    }

    @Override
    public void setSpeechPlaying(final String aidCache, final boolean b) {
        // Only the id is kept; the playing flag is not stored.
        this.activity.aidCache = aidCache;
    }

    @Override
    public ContentApi getApi() {
        return this.activity.readerData;
    }

    @Override
    public ContentDataMananger getRenderer() {
        return this.activity.bookRepository;
    }

    @Override
    public Map<String, Object> getReadRecords() {
        return this.activity.extras;
    }

    @Override
    public String getChannelId() {
        return this.activity.brandId;
    }

    @Override
    public String getMagazineId() {
        return this.activity.magId;
    }

    @Override
    public void openCatalog() {
        this.activity.startSynthesizerLoad();
    }

    @Override
    public void recordAction(final String s, final String s2) {
    }

    @Override
    public void closeReader() {
        this.activity.finish();
    }

    /**
     * Offline is answered by the activity's preview-mode check.
     */
    @Override
    public boolean isOffline() {
        return this.activity.isPreviewMode();
    }

    @Override
    public boolean isTraditionalMode() {
        return this.activity.isFromPush();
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
