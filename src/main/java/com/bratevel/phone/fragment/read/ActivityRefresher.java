/*
 * Resets the reader activity's speech state when run. It clears the play icon's selection and
 * marks playback as paused and ready. It then re-initialises the synthesizer, always when the
 * activity was opened from a push and otherwise only when a network connection is reported.
 */
package com.bratevel.phone.fragment.read;

import com.bratevel.phone.activity.NewReaderActivity;

class ActivityRefresher implements Runnable {
    final ReaderFragment.ContentClickListener callback;
    final NewReaderActivity activity;

    ActivityRefresher(ReaderFragment.ContentClickListener callback, NewReaderActivity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void run() {
        // A null activity makes the whole run a no-op.
        if(activity != null){
            //重置播放图标
            if(activity.soundIcon != null){
                activity.soundIcon.setSelected(false);

            }

            activity.paused=true;
            activity.ttsReady=true;
            //推送打开的话, 必须重置;
            if (activity.isFromPush()) {
                activity.initSynthesizer();
            } else {
                // The network check uses the outer fragment's activity, reached through the click
                // listener.
                if (activity.isNetworkConnected(callback.outer.getActivity())) {
                    activity.initSynthesizer();
                }
            }
        }

    }
}
