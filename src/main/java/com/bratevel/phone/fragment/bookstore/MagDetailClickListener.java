/*
 * Shared click handler for the magazine detail screen, dispatching on view id. Besides the back,
 * intro, buy and share actions, it opens the notice for the current magazine and brand. It also
 * toggles following the brand from the follow view's current selected state, and opens the comment
 * hint while marking a pending refresh. The notice and comment actions do nothing while no
 * magazine is bound.
 */
package com.bratevel.phone.fragment.bookstore;

import android.view.View;

import com.bratevel.mobilefordooland.reader.R;

class MagDetailClickListener implements View.OnClickListener {

    final MagDetailFragement fragment;

    MagDetailClickListener(MagDetailFragement fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_iv:
                fragment.notifyStarted();
                break;
            case R.id.fr_detail_zhankai_tv:
            case R.id.fr_detail_jianjie_tv:
                fragment.toggleIntro();
                break;
            case R.id.at_detail_store_iv:
                fragment.buy();
                break;
            case R.id.at_detail_share_iv:
                fragment.share();
                break;
            case R.id.at_detail_more_tv:
                // Returns before showNotice when no magazine is bound.
                if (fragment.magazine == null)return;
                fragment.showNotice(fragment.magazine.magazineId, fragment.magazine.brandId);
                break;
            case R.id.at_detail_follow_tv:
                // Passes whether followTv is selected now, before any change is made.
                fragment.followBrand(fragment.followTv.isSelected());
                break;
            case R.id.fr_detail_comment_ll:
            case R.id.fr_detail_more_comment_tv:
                if (fragment.magazine != null) {
                    fragment.showHint(fragment.magazine.magazineId);
                    // pendingRefresh is set only after showHint, and only when a magazine exists.
                    fragment.pendingRefresh = true;
                }
                break;
        }
    }
}
