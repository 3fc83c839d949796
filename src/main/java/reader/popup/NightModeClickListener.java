/*
 * On click, inverts the stored reading-mode preference for the clicked view's context and asks the
 * menu to refresh its night-mode look.
 */
package reader.popup;

import android.view.View;

import com.bratevel.phone.util.AppPreferences;

class NightModeClickListener implements View.OnClickListener {
    final ReaderMenuPopup menu;

    NightModeClickListener(ReaderMenuPopup menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        boolean mode = AppPreferences.isReadModel(v.getContext());
        AppPreferences.setReadModel(v.getContext(), !mode);
        menu.updateNightMode();
    }
}
