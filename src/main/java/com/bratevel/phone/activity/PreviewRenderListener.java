/*
 * Confirm-dialog listener for NewReaderActivity. Confirming calls Navigator.openPushF with code 0
 * and the item id given at construction, and the neutral button does nothing.
 */
package com.bratevel.phone.activity;

import com.bratevel.phone.util.Navigator;

import app.util.ConfirmDialog;

class PreviewRenderListener extends ConfirmDialog.ConfirmListener {
    final NewReaderActivity activity;
    final String itemId;

    PreviewRenderListener(final NewReaderActivity newReaderActivity, final String itemId) {
        this.activity = newReaderActivity;
        this.itemId = itemId;
    }

    @Override
    public void onConfirm() {
        Navigator.openPushF(this.activity.context, 0, this.itemId, null);
    }

    @Override
    public void onNeutral() {
    }
}
