/*
 * Handles the buy and download taps from the book detail screen's download layout by reading and
 * changing the owning fragment's fields directly: its book, its offlineMag record, its download
 * layout, its download center and its offline store. Nothing happens until the fragment has a
 * book. The download tap toggles on offlineMag.state: states 1 and 3 pause, state 0 resumes, and
 * state 2 opens the saved file.
 */
package com.bratevel.phone.fragment.bookstore;

import android.text.TextUtils;
import android.view.View;

import app.reader.ReaderFacade;
import com.bratevel.phone.util.AppPreferences;
import com.bratevel.phone.view.DetailDownloadLayout;

class BookDownloadCallback implements DetailDownloadLayout.DetailActionListener {

    final BookDetailFragement fragment;

    BookDownloadCallback(BookDetailFragement fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAddFollowClick(boolean isSelected) {
        // 添加关注点击监听
    }

    @Override
    public void onBuyNowClick(View view) {
        if (fragment.book == null)
            return;
        // An empty stored user id shows the login dialog and skips the purchase.
        if (TextUtils.isEmpty(AppPreferences.getUserId(fragment.activity))) {
            fragment.showLoginDialog();
            return;
        }

        // 购买
        fragment.infoLoader.startPurchase();
    }

    @Override
    public void onTuwenDownloadClick(View view) {
        // 图文下载点击监听
    }

    @Override
    public void onYuanbanDownloadClick(View view) {
        if (fragment.book == null)
            return;
        // A missing record or state -1 starts a fresh download through the fragment.
        if (fragment.offlineMag != null && fragment.offlineMag.state != -1) {
            // Each state change updates the layout, then the task, then the in-memory record, then
            // the store, so the record and the saved copy stay in step.
            if (fragment.offlineMag.state == 1) {
                fragment.downloadLayout.setDownloadState(0, false);
                fragment.downloadCenter.stopRunningTask(fragment.offlineMag.fileId);
                fragment.offlineMag.state = 0;
                fragment.offlineMagStore.updateMagState(fragment.offlineMag.fileId,
                        0, false);
            } else if (fragment.offlineMag.state == 0) {
                // The resumed state comes from getSpanCount(), the same value OfflineDownloadTask2
                // uses when it first starts a download.
                int state = fragment.getSpanCount();
                fragment.downloadLayout.setDownloadState(state, false);
                fragment.downloadCenter.resumeTask(fragment.offlineMag.fileId);
                fragment.offlineMag.state = state;
                fragment.offlineMagStore
                        .updateMagState(fragment.offlineMag.fileId, state, false);
            } else if (fragment.offlineMag.state == 2) {
                // State 2 opens the file at the record's path in the MuPdf reader, passing the
                // current user id.
                ReaderFacade.openMuPdf(fragment.activity, fragment.offlineMag.fileId, fragment.offlineMag.title, fragment.offlineMag.path, true, "", false, "", AppPreferences.getUserId(fragment.activity));
            } else if (fragment.offlineMag.state == 3) {
                fragment.downloadLayout.setDownloadState(0, false);
                fragment.downloadCenter.stopRunningTask(fragment.offlineMag.fileId);
                fragment.offlineMag.state = 0;
                fragment.offlineMagStore.updateMagState(fragment.offlineMag.fileId,
                        0, false);
            }
        } else {
            fragment.startDownload(fragment.book);
        }
    }
}
