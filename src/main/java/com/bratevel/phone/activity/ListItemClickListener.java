/*
 * Handler that updates NewReaderActivity's playback state for two message codes.
 */
package com.bratevel.phone.activity;

import android.os.Handler;
import android.os.Message;

class ListItemClickListener extends Handler {
    final NewReaderActivity activity;

    ListItemClickListener(final NewReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(final Message message) {
        super.handleMessage(message);
        // Code 100 only has an effect while a current fragment exists.
        if (message.what == 100) {
            if (this.activity.currentFragment != null) {
                this.activity.ttsReady = true;
                this.activity.paused = true;
                if (this.activity.soundIcon != null) {
                    this.activity.soundIcon.setSelected(false);
                }
            }
        } else if (message.what == 0 && ((String) message.obj).contains("\u521d\u59cb\u5316\u6210\u529f")) {
            this.activity.currentIndex = 1;
        }
    }
}
