/*
 * Confirm-dialog listener for FolderActivity. Confirming calls Navigator.openPushF with code 0 and
 * the folder id captured at construction, and the neutral choice does nothing.
 */
package com.bratevel.phone.activity;

import com.bratevel.phone.util.Navigator;

import app.util.ConfirmDialog;

class PreviewClickListener extends ConfirmDialog.ConfirmListener {
    final FolderActivity activity;
    final String folderId;

    PreviewClickListener(final FolderActivity activity, final String folderId) {
        this.activity = activity;
        this.folderId = folderId;
    }

    @Override
    public void onConfirm() {
        Navigator.openPushF(activity.context, 0, folderId, null);
    }

    @Override
    public void onNeutral() {
    }
}
