/*
 * Handles a tap on a search-history row. The last row is the clear entry that SearchDialog.show
 * appends when history exists, so tapping it empties the list and deletes stored history of the
 * adapter's search type. Tapping any other row runs its saved text as a new search.
 */
package com.bratevel.phone.util;

import android.view.View;

import com.bratevel.phone.bean.HistorySearchBean;

class HistoryItemClickListener implements View.OnClickListener {

    final SearchDialog.HistoryAdapter adapter;
    final int position;
    final HistorySearchBean item;

    HistoryItemClickListener(SearchDialog.HistoryAdapter adapter, int position, HistorySearchBean item) {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Position and count are compared at click time, so a row is treated as the clear entry
        // only while it is still the last one.
        if (position == adapter.getCount() - 1) {
            // The visible list is emptied before the stored rows of adapter.searchType are
            // deleted.
            adapter.setItems(null);
            adapter.searchDialog.historyDb.deleteHistorySearchByType(adapter.searchType);
        } else {
            adapter.searchDialog.search(item.content);
        }
    }

}
