/*
 * Toggles the speech button's selection on each click and asks the host to start or stop reading
 * the current article's content to match the new state.
 */
package com.bratevel.phone.fragment.read;

import android.view.View;

class SpeechClickListener implements View.OnClickListener {
    final ReaderFragment fragment;

    SpeechClickListener(ReaderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.soundPlayView.setSelected(!fragment.soundPlayView.isSelected());
        if (fragment.soundPlayView.isSelected()) {
            // articleResult and its abean are dereferenced here, so both must be set before a
            // click.
            fragment.host.setSpeechPlaying(fragment.articleResult.abean.content,true);
        }else {
            fragment.host.setSpeechPlaying(fragment.articleResult.abean.content,false);
        }

    }

}
