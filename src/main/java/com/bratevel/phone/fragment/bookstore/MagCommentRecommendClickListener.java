/*
 * Click handler on a recommended magazine in the overbuy list: it sets the fragment's firstLoad
 * flag and then loads that magazine by its id.
 */
package com.bratevel.phone.fragment.bookstore;

import android.view.View;

import com.bratevel.phone.bean.InfoEntrySubBean;

class MagCommentRecommendClickListener implements View.OnClickListener {

    final MagDetailFragement.OverbuyAdapter holder;

    final InfoEntrySubBean bean;

    MagCommentRecommendClickListener(MagDetailFragement.OverbuyAdapter holder, InfoEntrySubBean bean) {
        this.holder = holder;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        // Set before loadMagazine, so the flag is already true when that load runs.
        holder.fragment.firstLoad = true;
        holder.fragment.loadMagazine(bean.magazineId);
    }
}
