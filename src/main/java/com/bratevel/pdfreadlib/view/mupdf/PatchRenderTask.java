package com.bratevel.pdfreadlib.view.mupdf;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import com.bratevel.pdfreadlib.handler.mupdf.PDFHDPageBean;


/**
 * Renders a high-detail region of one page as tiles, each drawn at renderWidth x renderHeight page
 * scale.
 */
class PatchRenderTask extends AsyncTask<Void, Void, List<PDFHDPageBean>> {
        final PageFlipView pager;
        final Rect patchBounds;
        final int pageIndex;
        final int renderWidth;
        final int renderHeight;

        PatchRenderTask(PageFlipView pager, Rect bounds, int page, int width, int height) {
            this.pager = pager;
            patchBounds = bounds;
            pageIndex = page;
            renderWidth = width;
            renderHeight = height;
        }

        @Override
        protected List<PDFHDPageBean> doInBackground(Void... params) {
            List<PDFHDPageBean> patchList;
            // tempRect records the region being rendered, so onPostExecute can check it against
            // patchBounds.
            pager.tempRect.set(patchBounds);
            Log.i("mg", "startLoadHD");
            pager.startTime = System.currentTimeMillis(); 
            Rect boundsArray[] = pager.splitRect(patchBounds, 4);
            patchList = new ArrayList<>();
            int i = 0;

            // Cancellation is checked only between tiles, so a cancelled run returns fewer tiles,
            // and a tile already being drawn still finishes.
            for (; i < boundsArray.length && !isCancelled(); i++) {
                Bitmap bmp = pager.drawPage(pageIndex, renderWidth, renderHeight, boundsArray[i].left, boundsArray[i].top,
                        boundsArray[i].width(), boundsArray[i].height(), pager.cookie);
                PDFHDPageBean patch = new PDFHDPageBean();
                BitmapHolder cachedPage = new BitmapHolder();
                cachedPage.setBitmap(bmp);
                patch.setPageRt(boundsArray[i]);
                patch.setHdbmp(cachedPage);
                patchList.add(patch);
            }

            return patchList;
        }

        @Override
        protected void onPreExecute() {
            // -1 marks a patch render in progress until onPostExecute or onCancelled resets it.
            pager.renderLockCount = -1;

            if (pager.cookie == null && pager.core != null)
                pager.cookie = pager.core.getCookie();
        }

        @Override
        protected void onPostExecute(List<PDFHDPageBean> patchList) {
            pager.endTime = System.currentTimeMillis();
            pager.renderLockCount = 0;

            if (isCancelled()) {
                pager.destroyCore();
                if (pager.detached)
                    return;
                else {
                    // The tiles are released and the pending state cleared only while tempRect
                    // still matches this task's bounds.
                    if (!pager.tempRect.isEmpty() && pager.tempRect.equals(patchBounds)) {
                        pager.releaseHighlights(patchList);
                        ((PageView) pager.getPageView(pageIndex)).clearPending();
                        return;
                    }
                }

            }
            // Patches are handed to the view only if that page is still the current page.
            if (pageIndex == pager.currentPage)
                ((PageView) pager.getPageView(pageIndex)).setPatches(patchList, pager.tempRect);
        }

        @Override
        protected void onCancelled(List<PDFHDPageBean> patchList) {
            // The lock is cleared only when no search task is pending.
            if (pager.searchTask == null)
                pager.renderLockCount = 0;
            // Tiles finished before cancellation are released here.
            pager.releaseHighlights(patchList);
            if (pager.detached)
                pager.destroyCore();
        }
    }
