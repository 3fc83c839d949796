/*
 * Dismiss listener that stops the owning LoadingDialog's ring animation. Dialog cancellation also
 * ends in dismissal, so a user cancel reaches this too.
 */
package com.bratevel.phone.util;

import android.content.DialogInterface;

class LoadingDismissListener implements DialogInterface.OnDismissListener {

    final LoadingDialog owner;

    LoadingDismissListener(LoadingDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface arg0) {
        owner.ringView.stopAnimation();
    }

}
