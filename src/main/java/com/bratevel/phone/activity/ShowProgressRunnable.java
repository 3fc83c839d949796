package com.bratevel.phone.activity;

import android.view.KeyEvent;
import android.widget.TextView;

class ShowProgressRunnable implements TextView.OnEditorActionListener {
    final FolderActivity activity;

    ShowProgressRunnable(FolderActivity paramFolderActivity) {
        this.activity = paramFolderActivity;
    }

    @Override
    public boolean onEditorAction(TextView paramTextView, int paramInt,
                                  KeyEvent paramKeyEvent) {
        this.activity.confirmRename();
        return true;
    }
}
