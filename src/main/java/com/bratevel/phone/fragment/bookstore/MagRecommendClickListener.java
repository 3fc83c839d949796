/*
 * Click handler on a recommended magazine in the overdue list; it loads that magazine by its
 * magazineId in the same fragment, without touching the firstLoad flag.
 */
package com.bratevel.phone.fragment.bookstore;

import android.view.View;

import com.bratevel.phone.bean.InfoEntrySubBean;

class MagRecommendClickListener implements View.OnClickListener {

    final MagDetailFragement.OverdueAdapter holder;

    /** 推荐信息 */
    final InfoEntrySubBean bean;

    MagRecommendClickListener(MagDetailFragement.OverdueAdapter holder, InfoEntrySubBean bean) {
        this.holder = holder;
        this.bean = bean;
    }

    @Override
    public void onClick(View view) {
        holder.fragment.loadMagazine(bean.magazineId);
    }
}
