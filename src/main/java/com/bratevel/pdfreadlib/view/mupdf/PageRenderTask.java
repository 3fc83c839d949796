/*
 * Renders one page's bitmap off the UI thread for a PageFlipView, then installs it on that page's
 * view. onPreExecute sets drawLockCount to -1 and fetches a cookie from core if none exists.
 * doInBackground either renders the page fresh or redraws it into the cached bitmap. onPostExecute
 * clears the lock and may start rendering the neighbouring page.
 */
package com.bratevel.pdfreadlib.view.mupdf;

import android.graphics.RectF;
import android.os.AsyncTask;
import android.util.Log;


class PageRenderTask extends AsyncTask<Void, Void, BitmapHolder> {
        final PageFlipView pager;
        final int pageIndex;
        final RectF pageBounds;

        PageRenderTask(PageFlipView pager, int index, RectF bounds) {
            this.pager = pager;
            pageIndex = index;
            pageBounds = bounds;
        }

        @Override
        protected BitmapHolder doInBackground(Void... params) {
            BitmapHolder bitmap = null;
            // Holds the pager's monitor while the cached bitmap is read and drawn, so other code
            // locking the pager waits.
            synchronized (pager) {
                BitmapHolder cachedPage = ((PageView) pager.getPageView(pageIndex)).getPageBitmapHolder();
                // Renders fresh when there is no cached bitmap, or in single-page mode when its
                // size differs from the bounds truncated to int.
                if (cachedPage == null
                        || cachedPage.getBitmap() == null
                        || (pager.core.getDisplayPages() == 1 && cachedPage != null
                        && (cachedPage.getBitmap().getHeight() != (int) pageBounds.height() || cachedPage.getBitmap().getWidth() != (int) pageBounds.width())))
                    bitmap = pager.renderPageBitmap(pageIndex, pageBounds, pager.cookie);
                else if (pager.core.getDisplayPages() == 2){
                    // In two-page mode, the first and last pages are always rendered fresh.
                    if (pageIndex == 0 || pageIndex == pager.pageCount - 1)
                        bitmap = pager.renderPageBitmap(pageIndex, pageBounds, pager.cookie);
                    else if (cachedPage.getBitmap().getWidth() == pageBounds.width() && cachedPage.getBitmap()
                            .getHeight() == pageBounds.height())
                        bitmap = pager.drawPageToBitmap(cachedPage, pageIndex, pageBounds, pager.cookie);
                    else
                        bitmap = pager.renderPageBitmap(pageIndex, pageBounds, pager.cookie);
                } else {
                    // Otherwise the page is drawn into the cached bitmap.
                    bitmap = pager.drawPageToBitmap(cachedPage, pageIndex, pageBounds, pager.cookie);
                }
            }
            return bitmap;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pager.drawLockCount = -1;
            if (pager.cookie == null && pager.core != null)
                pager.cookie = pager.core.getCookie();
        }

        @Override
        protected void onPostExecute(BitmapHolder normalPdfBp) {
            Log.w("mg", "--->onPostExecute()" + System.currentTimeMillis());
            pager.drawLockCount = 0;
            // A cancelled result is released and the core destroyed rather than installed.
            if (isCancelled()) {
                if (normalPdfBp != null)
                    normalPdfBp.release();
                pager.destroyCore();
                return;
            }
            pager.onDestroyed();
            ((PageView) pager.getPageView(pageIndex)).setNormalBitmap(normalPdfBp);
            // After the current page finishes, the page in the flip direction is queued; for
            // example, currentPage 5 with flipDirection 1 queues page 4.
            if (pageIndex == pager.currentPage) {
                if (pager.flipDirection == 1)
                    pager.renderPageIfVisible(pager.currentPage - 1);
                else
                    pager.renderPageIfVisible(pager.currentPage + 1);
            }
        }

        @Override
        protected void onCancelled(BitmapHolder normalPdfBp) {
            // The lock count is reset only when the pager has no render task registered, and the
            // core is destroyed only once the view is detached.
            if (pager.renderTask == null)
                pager.drawLockCount = 0;
            if (normalPdfBp != null)
                normalPdfBp.release();
            if (pager.detached)
                pager.destroyCore();
        }
    }
