/*
 * Click handler for one category grid cell that opens the detail page for the cell's entry,
 * choosing the kind from the owning fragment.
 */
package com.bratevel.phone.fragment.bookstore;

import android.view.View;

import com.bratevel.phone.bean.InfoEntrySubBean;

class SubItemClickListener implements View.OnClickListener {
    final CategotySubFragement.GridAdapter categoryAdapter;
    final InfoEntrySubBean bean;
    SubItemClickListener(CategotySubFragement.GridAdapter categoryAdapter,InfoEntrySubBean bean) {
        this.categoryAdapter = categoryAdapter;
        this.bean=bean;
    }
    @Override
    public void onClick(View view) {
        // When isMagazine is set the entry opens as "magazine" by magazineId; otherwise it opens
        // as "book" by bookId.
        if (categoryAdapter.fragment.isMagazine) {
            categoryAdapter.fragment.openDetail("magazine", bean.magazineId);
        } else {
            categoryAdapter.fragment.openDetail("book", bean.bookId);
        }
    }
}
