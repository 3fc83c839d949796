/*
 * Confirm-dialog listener for the magazine detail screen; confirming calls notifyReload on the
 * fragment, and the neutral choice does nothing.
 */
package com.bratevel.phone.fragment.bookstore;

import app.util.ConfirmDialog;

class MagDetailCallback extends ConfirmDialog.ConfirmListener {

    final MagDetailFragement fragment;

    MagDetailCallback(MagDetailFragement fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNeutral() {
    }

    @Override
    public void onConfirm() {
        // 刷新
        fragment.notifyReload();
    }
}
