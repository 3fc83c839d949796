/*
 * Click handler for one article row: it stores the adapter's full item list in
 * SharedData.listItems, then opens the reader for a result at this row's position with the
 * fragment's brandId.
 */
package com.bratevel.phone.fragment.bookstore;

import android.view.View;

import com.bratevel.phone.util.Navigator;
import com.bratevel.phone.util.SharedData;

class ArticleMagClickListener implements View.OnClickListener {

    final ArticleMagFragement.ArticleListAdapter holder;

    final int position;

    ArticleMagClickListener(ArticleMagFragement.ArticleListAdapter holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The shared list is assigned before navigation, so the position passed next is an index
        // into this same list.
        SharedData.listItems = holder.getItems();
        Navigator.openNewReaderForResult(holder.fragment.activity, position,
                holder.fragment.brandId);
    }
}
