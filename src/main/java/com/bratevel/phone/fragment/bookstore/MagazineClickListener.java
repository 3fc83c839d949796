/*
 * Click handler for an entry in the more-list fragment that opens the entry's detail. It passes
 * the fragment's issue type, using the magazine id when that type is "magazine" and the book id
 * otherwise.
 */
package com.bratevel.phone.fragment.bookstore;

import android.view.View;

import com.bratevel.phone.bean.InfoEntrySubBean;

class MagazineClickListener implements View.OnClickListener {
    final MoreFragement.MoreAdapter holder;
    final InfoEntrySubBean bean;

    MagazineClickListener(MoreFragement.MoreAdapter holder, InfoEntrySubBean magazineBean) {
        this.holder = holder;
        this.bean = magazineBean;
    }

    @Override
    public void onClick(View v) {
        String id = holder.fragment.issueType.equals("magazine") ? bean.magazineId : bean.bookId;
        holder.fragment.openDetail(holder.fragment.issueType, id);
    }
}
