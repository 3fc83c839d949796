/*
 * Swaps a preloaded image for an article into the outer fragment's layout from the given local
 * path, unless the owning preloader has been stopped.
 */
package com.bratevel.phone.fragment.read;

class PreloadTask implements Runnable {
    final ReaderFragment.Preloader preloader;
    final String articleId;
    final String localPath;

    PreloadTask(ReaderFragment.Preloader preloader, String articleId, String localPath) {
        this.preloader = preloader;
        this.articleId = articleId;
        this.localPath = localPath;
    }

    @Override
    public void run() {
        if(preloader.stopped) {
            return;
        }
        preloader.outer.readLayout.changeImage(articleId, localPath);
    }
}
