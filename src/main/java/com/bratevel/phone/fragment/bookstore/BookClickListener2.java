/*
 * Click handler for one entry in the book detail fragment's adapter. A click asks the owning
 * fragment to load the book whose id the entry holds.
 */
package com.bratevel.phone.fragment.bookstore;

import android.view.View;

import com.bratevel.phone.bean.InfoEntrySubBean;

class BookClickListener2 implements View.OnClickListener {
    final BookDetailFragement.OverbuyAdapter holder;
    final InfoEntrySubBean bean;

    BookClickListener2(BookDetailFragement.OverbuyAdapter holder, InfoEntrySubBean bean) {
        this.holder = holder;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        holder.fragment.loadBook(bean.bookId);
    }
}
