/*
 * Click handler for one purchased entry that hands the entry's type and the matching id to the
 * owning fragment's showPrompt.
 */
package com.bratevel.phone.fragment.person;

import android.view.View;

import com.bratevel.phone.bean.InfoEntrySubBean;

class BuyedItemClickListener implements View.OnClickListener {
    final BuyedFragment.BuyedAdapter holder;
    final InfoEntrySubBean item;

    BuyedItemClickListener(BuyedFragment.BuyedAdapter buyedAdapter, InfoEntrySubBean infoEntrySubBean) {
        this.holder = buyedAdapter;
        this.item = infoEntrySubBean;
    }

    @Override
    public void onClick(View v) {
        String id;
        // Any type other than "book" uses magazineId, and a null issueType throws
        // NullPointerException here.
        if (this.item.issueType.equals("book")) {
            id = this.item.bookId;
        } else {
            id = this.item.magazineId;
        }
        this.holder.fragment.showPrompt(this.item.issueType, id);
    }
}
