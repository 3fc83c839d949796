/*
 * Handles the magazine detail screen's follow, buy and two download buttons. Each download button
 * switches on a state in the offline record. The tuwen button reads state_tuwen and keys queue
 * tasks "tw" + fileId; the yuanban button reads state and keys tasks by the bare fileId. Every
 * state change updates the layout, the queue, the in-memory record and offlineMagDao together.
 * With no offline record, or a state of -1, a new download starts instead.
 */
package com.bratevel.phone.fragment.bookstore;

import android.text.TextUtils;
import android.view.View;

import app.reader.ReaderFacade;
import com.bratevel.phone.util.AppPreferences;
import com.bratevel.phone.util.Navigator;
import com.bratevel.phone.view.DetailDownloadLayout;

class MagDownloadCallback implements DetailDownloadLayout.DetailActionListener {

    final MagDetailFragement fragment;

    MagDownloadCallback(MagDetailFragement fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAddFollowClick(boolean isSelected) {
        fragment.followBrand(isSelected);
    }

    @Override
    public void onBuyNowClick(View view) {
        // Every button action here except follow requires a bound magazine.
        if (fragment.magazine == null)
            return;
        // With an empty user id the login dialog is shown and no purchase is started.
        if (TextUtils.isEmpty(AppPreferences.getUserId(fragment.activity))) {
            fragment.showLoginDialog();
            return;
        }
        // 购买
        fragment.readHelper.startPurchase();
    }

    @Override
    public void onTuwenDownloadClick(View view) {
        if (fragment.magazine == null)
            return;

        // States 1 and 3 stop the task and set 0, state 0 resumes with the mode from
        // getDownloadMode, and state 2 opens the reader; any other value does nothing.
        if (fragment.offlineMag != null && fragment.offlineMag.state_tuwen != -1) {
            if (fragment.offlineMag.state_tuwen == 1) {
                fragment.buyLayout.setDownloadState(0, true);
                // The queue key for this button is "tw" + fileId; for example, fileId "42" gives
                // "tw42", while the yuanban button uses "42" itself.
                fragment.downloadQueue.stopRunningTask("tw" + fragment.offlineMag.fileId);
                fragment.offlineMag.state_tuwen = 0;
                // The DAO is updated along with the layout and the field, so the stored state
                // matches what the screen shows.
                fragment.offlineMagDao.updateMagState(fragment.offlineMag.fileId,
                        0, true);
            } else if (fragment.offlineMag.state_tuwen == 0) {
                // On resume, the layout and the record both take the mode returned by
                // getDownloadMode rather than a fixed value.
                int state = fragment.getDownloadMode();
                fragment.buyLayout.setDownloadState(state, true);
                fragment.downloadQueue.resumeTask("tw" + fragment.offlineMag.fileId);
                fragment.offlineMag.state_tuwen = state;
                fragment.offlineMagDao.updateMagState(fragment.offlineMag.fileId, state,
                        true);
            } else if (fragment.offlineMag.state_tuwen == 2) {
                // Opens the reader with fileId and folderId, passing empty strings for the two
                // middle arguments.
                Navigator.openNewReader(fragment.activity,
                        fragment.offlineMag.fileId, "", "",
                        fragment.offlineMag.folderId);
            }else if (fragment.offlineMag.state_tuwen == 3) {
                fragment.buyLayout.setDownloadState(0, true);
                fragment.downloadQueue.stopRunningTask("tw" + fragment.offlineMag.fileId);
                fragment.offlineMag.state_tuwen = 0;
                fragment.offlineMagDao.updateMagState(fragment.offlineMag.fileId,
                        0, true);
            }
        } else {
            // With no offline record, or state_tuwen equal to -1, a fresh download starts with the
            // flag true.
            fragment.startDownload(fragment.magazine, true);
        }

    }

    @Override
    public void onYuanbanDownloadClick(View view) {
        if (fragment.magazine == null)
            return;
        // The same state switch as the tuwen button, but on state, with the final flag false and
        // the bare fileId as the queue key.
        if (fragment.offlineMag != null && fragment.offlineMag.state != -1) {
            if (fragment.offlineMag.state == 1) {
                fragment.buyLayout.setDownloadState(0, false);
                fragment.offlineMag.state = 0;
                fragment.downloadQueue.stopRunningTask(fragment.offlineMag.fileId);
                fragment.offlineMagDao.updateMagState(fragment.offlineMag.fileId,
                        0, false);
            } else if (fragment.offlineMag.state == 0) {
                int state = fragment.getDownloadMode();
                fragment.buyLayout.setDownloadState(state, false);
                fragment.offlineMag.state = state;
                fragment.downloadQueue.resumeTask(fragment.offlineMag.fileId);
                fragment.offlineMagDao
                        .updateMagState(fragment.offlineMag.fileId, state, false);
            } else if (fragment.offlineMag.state == 2) {
                // Opens the file through ReaderFacade.openMuPdf; twRead equal to 1 becomes the
                // boolean argument, and the current user id is passed last.
                ReaderFacade.openMuPdf(fragment.activity, fragment.offlineMag.fileId, fragment.offlineMag.title, fragment.offlineMag.path, true, "", fragment.offlineMag.twRead == 1, fragment.offlineMag.superId, AppPreferences.getUserId(fragment.activity));
            }else if (fragment.offlineMag.state == 3) {
                fragment.buyLayout.setDownloadState(0, false);
                fragment.offlineMag.state = 0;
                fragment.downloadQueue.stopRunningTask(fragment.offlineMag.fileId);
                fragment.offlineMagDao.updateMagState(fragment.offlineMag.fileId,
                        0, false);
            }
        } else {
            // A fresh download starts with the flag false.
            fragment.startDownload(fragment.magazine, false);
        }
    }
}
