/*
 * Click handler for one overdue-list row. It keeps the adapter and that row's InfoEntrySubBean,
 * and on a click asks the adapter's fragment to showPrompt with event "magazine" and the item's
 * magazineId.
 */
package com.bratevel.phone.fragment.person;

import android.view.View;

import com.bratevel.phone.bean.InfoEntrySubBean;

/** 刊物项点击事件 */
class OverdueItemClickListener implements View.OnClickListener {
    final OverdueFragement.OverdueAdapter adapter;
    final InfoEntrySubBean item;

    OverdueItemClickListener(OverdueFragement.OverdueAdapter adapter, InfoEntrySubBean item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        adapter.fragment.showPrompt("magazine", item.magazineId);
    }
}
