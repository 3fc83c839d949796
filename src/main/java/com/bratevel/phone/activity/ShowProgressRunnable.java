/*
 * Commits the folder rename when the name field fires any editor action, whatever the action id or
 * key event.
 */
package com.bratevel.phone.activity;

import android.view.KeyEvent;
import android.widget.TextView;

class ShowProgressRunnable implements TextView.OnEditorActionListener {
    final FolderActivity activity;

    ShowProgressRunnable(FolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId,
                                  KeyEvent event) {
        this.activity.confirmRename();
        // Returning true marks the action as handled.
        return true;
    }
}
