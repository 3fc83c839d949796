/*
 * Builds a catalog list popup from an inflated layout and wraps it in a cancelable AnimatedPopup
 * with the fade on. Setting an adapter fills the list and shows the popup, dismiss() animates it
 * out, and the panel background follows the reading-mode preference.
 */
package reader.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.util.AppPreferences;

/**
 * 目录列表弹出.
 *
 */
public class CatalogPopup {
    private LayoutInflater inflater;
    private AnimatedPopup popup;
    private View rootView;
    private View overlayView;
    private View mainView;
    private ListView listView;

    public CatalogPopup(Context context) {
        inflater = LayoutInflater.from(context);
        initViews();
        updateTheme(context);
    }

    private void initViews() {
        // Inflated without a parent; the popup window becomes its container.
        rootView = inflater.inflate(R.layout.pw_selete_jx_mulu, null);
        overlayView = rootView.findViewById(R.id.pw_more_data_bg_invalid);
        mainView = rootView.findViewById(R.id.pw_more_data_main_ll);
        listView = (ListView) rootView.findViewById(R.id.jx_mulu_bookshelf_lv);
        // The four-argument constructor makes the popup cancelable.
        popup = new AnimatedPopup(rootView, overlayView, mainView, true);
    }

    public void updateTheme(Context context) {
        // Can be called again after the preference changes to repaint the panel.
        if(AppPreferences.isReadModel(context)){
            mainView.setBackgroundColor(context.getResources().getColor(R.color.read_night_bg_black));
        }else{
            mainView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
    }

    public void setAdapter(BaseAdapter adapter) {
        listView.setAdapter(adapter);
        // Each call also shows the popup; show ignores repeats while it is already showing.
        popup.show();
    }

    public void dismiss() {
        popup.hide();
    }
}
