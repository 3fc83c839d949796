/*
 * Click handler for one row of the search history list, holding that row's position and its
 * history entry.
 */
package com.bratevel.phone.fragment.bookstore;

import android.view.View;

import com.bratevel.phone.bean.HistorySearchBean;

class HistoryItemClickListener implements View.OnClickListener {
    final SearchFragement.HistoryAdapter holder;
    final int position;
    final HistorySearchBean bean;

    HistoryItemClickListener(SearchFragement.HistoryAdapter holder, int position, HistorySearchBean bean) {
        this.holder = holder;
        this.position = position;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        // The last row of the history list clears the history
        if (position == holder.getCount() - 1) {
            // Deletes the history entries of type 1, then redraws the history list by passing
            // false to showHistory.
            holder.fragment.historyStore.deleteHistorySearchByType(1);
            holder.fragment.showHistory(false);
        } else {
            // Any other row repeats its saved search text. For example, with five rows getCount
            // returns 5, so positions 0 to 3 search and position 4 clears.
            holder.fragment.search(bean.content, true);
        }
    }
}
