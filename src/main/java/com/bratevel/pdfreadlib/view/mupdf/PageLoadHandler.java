/*
 * Acts on message 0, which carries a page index, and drops it if that page is no longer current.
 * For the current page it loads the links. If the page is hidden, it renders the neighbour in the
 * flip direction. Otherwise it starts rendering the page within its bounds.
 */
package com.bratevel.pdfreadlib.view.mupdf;

import android.os.Handler;
import android.os.Message;

class PageLoadHandler extends Handler {
        final PageFlipView pager;

        PageLoadHandler(PageFlipView pager) {
            this.pager = pager;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // msg.obj must be a boxed Integer, or this cast fails.
                    int pageIndex = (Integer) msg.obj;
                    if (pageIndex == pager.currentPage) {
                        pager.loadPageLinks();
                        if (pager.isPageHidden(pageIndex)) {
                            if (pager.flipDirection == 1)
                                pager.renderPageIfVisible(pager.currentPage - 1);
                            else
                                pager.renderPageIfVisible(pager.currentPage + 1);
                        } else
                            pager.startRender(pageIndex, pager.getPageBounds(pageIndex));
                    }
                    break;
            }
        }
    }
