/*
 * Fetches the current page's links off the UI thread and gives them to the pager and its page
 * view. The result is dropped if the pager has moved to another page meanwhile.
 */
package com.bratevel.pdfreadlib.view.mupdf;

import android.os.AsyncTask;

import com.artifex.mupdfdemo.LinkInfo;

class LinkLoadTask extends AsyncTask<Void, Void, LinkInfo[]> {
        final PageFlipView pager;
        private int pageIndex;

        LinkLoadTask(PageFlipView pager) {
            this.pager = pager;
        }

        @Override
        protected LinkInfo[] doInBackground(Void... params) {
            return pager.fetchPageLinks();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Recorded on the UI thread before the background fetch, so onPostExecute can tell
            // whether the page changed.
            pageIndex = pager.currentPage;
        }

        @Override
        protected void onPostExecute(LinkInfo[] linkInfos) {
        	if(pager.currentPage == pageIndex && linkInfos != null) {
        		pager.pageLinks = linkInfos;
        		((PageView) pager.getPageView(pager.currentPage)).setLinks(linkInfos);
        	}
        }

    }
