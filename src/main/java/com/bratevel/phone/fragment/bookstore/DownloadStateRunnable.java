/*
 * Runnable that forwards a download progress position to the magazine detail's buy layout and
 * picks the layout's boolean flag from the text. A text starting with "tw" passes true and
 * anything else passes false; the progress label passed is always empty.
 */
package com.bratevel.phone.fragment.bookstore;

class DownloadStateRunnable implements Runnable {

    final MagDetailFragement.DownloadListener holder;

    final String text;

    final int position;

    DownloadStateRunnable(MagDetailFragement.DownloadListener holder, String text, int position) {
        this.holder = holder;
        this.text = text;
        this.position = position;
    }

    @Override
    public void run() {
        // For example, "tw123" passes true and "123" passes false.
        if (text.startsWith("tw")) {
            holder.fragment.buyLayout.setDownloadProgress(
                    "", position, true);
        } else {
            holder.fragment.buyLayout.setDownloadProgress(
                    "", position, false);
        }
    }
}
