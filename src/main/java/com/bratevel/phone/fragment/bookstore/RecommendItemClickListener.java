/*
 * Forwards clicks from a recommendation row to the fragment. A "more" click opens the list for
 * that key, type and title, and an item click opens the detail for a book id.
 */
package com.bratevel.phone.fragment.bookstore;

import com.bratevel.phone.view.itemlist.RecommendItemView;

class RecommendItemClickListener implements RecommendItemView.OnRecommendClickListener {
    final RecommandFragement.RecommendAdapter holder;

    RecommendItemClickListener(RecommandFragement.RecommendAdapter holder) {
        this.holder = holder;
    }

    @Override
    public void onMoreClicked(String keyParam, String type, String title) {
        holder.fragment.openMoreList(keyParam, type, title);
    }

    @Override
    public void onItemClicked(String keyParam, String bookId) {
        holder.fragment.openDetail(keyParam, bookId);
    }
}
