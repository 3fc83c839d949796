/*
 * Runnable that resets one download kind on the magazine detail screen to state 0, in both the
 * offline record and the buy layout. A tag starting with "tw" resets state_tuwen with the flag
 * true; any other tag resets state with the flag false.
 */
package com.bratevel.phone.fragment.bookstore;

class ResetStateRunnable implements Runnable {

    final MagDetailFragement.DownloadListener holder;

    final String tag;

    ResetStateRunnable(MagDetailFragement.DownloadListener holder, String tag) {
        this.holder = holder;
        this.tag = tag;
    }

    @Override
    public void run() {
        // For example, tag "tw7" resets state_tuwen, while "7" resets state.
        if (tag.startsWith("tw")) {
            holder.fragment.offlineMag.state_tuwen = 0;
            holder.fragment.buyLayout.setDownloadState(0,
                    true);
        } else {
            holder.fragment.offlineMag.state = 0;
            holder.fragment.buyLayout.setDownloadState(0,
                    false);
        }
    }
}
