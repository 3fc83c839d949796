/*
 * Click handler for NewReaderActivity. With no stored user id it calls Navigator.openPushF with
 * code 5; otherwise it sends the current fragment an add or remove request for magTitle.
 */
package com.bratevel.phone.activity;

import android.text.TextUtils;
import android.view.View;

import com.bratevel.phone.util.AppPreferences;
import com.bratevel.phone.util.Navigator;

/**
 * Toggles the favorite state, asking for login first when no user is set.
 */
class LinkVisitor implements View.OnClickListener {
    final NewReaderActivity activity;

    LinkVisitor(final NewReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        if (TextUtils.isEmpty(AppPreferences.getUserId(this.activity))) {
            Navigator.openPushF(this.activity, 5, null, null);
            return;
        }
        // When pendingLoad is true the request is remove, and when it is false the request is add.
        final String s = this.activity.pendingLoad ? "remove" : "add";
        this.activity.currentFragment.updateFavorite(s, this.activity.magTitle);
    }
}
