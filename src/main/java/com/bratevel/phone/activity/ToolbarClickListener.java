/*
 * Click handler that finishes NewImageReadActivity, whichever view was clicked.
 */
package com.bratevel.phone.activity;

import android.view.View;

class ToolbarClickListener implements View.OnClickListener {
    final NewImageReadActivity activity;

    ToolbarClickListener(final NewImageReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        this.activity.finish();
    }
}
