/*
 * Routes the reader menu popup's callbacks to the owning ReaderFragment and its host, reading and
 * writing the fragment's package-private fields directly. Theme, brightness and font-size changes
 * only adjust rendering and the window, while share and original requests first hide the popup,
 * which showMenu assigns to menuDialog before installing this callback.
 */
package com.bratevel.phone.fragment.read;

import android.text.TextUtils;

import reader.popup.ReaderMenuPopup;

import app.offline.db.OfflineMagDao;
import app.reader.ReaderFacade;

import com.bratevel.phone.bean.OfflineMagSubBean;
import com.bratevel.phone.util.AppPreferences;
import com.bratevel.phone.util.BrightnessUtils;
import com.bratevel.phone.util.Navigator;

class PopupCallback implements ReaderMenuPopup.MenuCallback {
    final ReaderFragment fragment;

    PopupCallback(ReaderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onThemeChanged() {
        // The renderer derives the colour for the current activity and returns it; clearNewHtml is
        // called before the colour is pushed to the layout, the same clear-then-apply order
        // ReaderFragment.setFontSize uses.
        String color = fragment.host.getRenderer().setFontColor(fragment.getActivity());
        fragment.host.getRenderer().clearNewHtml();
        fragment.readLayout.setTextColor(color);
    }

    @Override
    public void onOriginalRequested() {
        fragment.menuDialog.hide();
        // Nothing can be opened without a loaded article carrying a non-empty magazine id, but the
        // popup has already been hidden.
        if (fragment.articleResult == null || fragment.articleResult.abean == null
                || TextUtils.isEmpty(fragment.articleResult.abean.magazineId)) {
            return;
        }
        String magazineId = fragment.articleResult.abean.magazineId;
        OfflineMagSubBean magSubBean = OfflineMagDao.getInstance(fragment.host.getHostActivity()).findMagByFileId(magazineId);
        // A stored record with state 2 is opened from its local path; a missing record or any
        // other state falls back to Navigator.openPushF with the same magazine id.
        if (magSubBean != null && magSubBean.state == 2) {
            // Only a stored value of exactly 1 turns this flag on.
            boolean twRead = magSubBean.twRead == 1;
            String userId = AppPreferences.getUserId(fragment.host.getHostActivity());
            ReaderFacade.openMuPdf(fragment.host.getHostActivity(), magazineId, magSubBean.title, magSubBean.path,
                    true, "", twRead, fragment.host.getChannelId(), userId);
        } else {
            Navigator.openPushF(fragment.host.getHostActivity(), 0, magazineId, null);
        }  
    }

    @Override
    public void onShare(int target) {
        fragment.menuDialog.hide();
        fragment.shareItem(target);
    }

    @Override
    public void onBrightnessChanged(int brightness, float value) {
        BrightnessUtils.setWindowBrightness(fragment.host.getHostActivity(), brightness, value);
    }

    @Override
    public void onFontSizeChanged(int fontSize) {
        fragment.host.setFontSize(fontSize);
    }
}
