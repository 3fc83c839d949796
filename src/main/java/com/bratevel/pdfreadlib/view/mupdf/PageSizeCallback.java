/*
 * Receives a page's loaded dimensions and, for pages near the current one, sets up that page's
 * view with the computed rect and the pager's size, then restores the page. If a fit is pending
 * and the page is current, it asks the pager to send its load message.
 */
package com.bratevel.pdfreadlib.view.mupdf;

import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import com.bratevel.pdfreadlib.handler.mupdf.ILoadPageSize;

class PageSizeCallback implements ILoadPageSize {
        final PageFlipView pager;

        PageSizeCallback(PageFlipView pager) {
            this.pager = pager;
        }

        @Override
        public void notificationLoadComplete(int pageIndex, PointF pageDims) {
            // Pages far from the current one are ignored and keep their old layout.
            if (pager.isNearCurrentPage(pageIndex)) {
                RectF pageRect = pager.getPageRect(pageDims);
                ((PageView) pager.getPageView(pageIndex)).setupPage(pageIndex, pageRect, pageDims, pager.getWidth(), pager.getHeight());
                pager.restorePage(pageIndex);
                Log.e("mg", "--->key..." + pageIndex + "  " + pager.fitPending);
                if (pager.fitPending && pageIndex == pager.getCurrentPage()) {
                    Log.i("nbx", "first && position =" + pageIndex);
                    pager.sendLoadMessage(pageIndex);
                }
            }
        }
    }
