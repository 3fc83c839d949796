/*
 * Click handler for a list item's read control: it passes the item layout and bean captured at
 * construction to the adapter's handleItemAction with the flag true.
 */
package app.offline.adapter;

import android.view.View;

import com.bratevel.phone.bean.OfflineMagSubBean;
import com.bratevel.phone.view.itemlist.OfflineItemRelativaLayout;

class ReadClickListener implements View.OnClickListener {
    final OfflineItemRelativaLayout itemLayout;
    final OfflineMagSubBean magBean;
    final OfflineItemAdapter adapter;

    ReadClickListener(OfflineItemAdapter adapter, OfflineItemRelativaLayout itemLayout, OfflineMagSubBean magBean) {
        this.adapter = adapter;
        this.itemLayout = itemLayout;
        this.magBean = magBean;
    }
    @Override
    public void onClick(View v) {
        // TuwenDownloadCallback re-enters this same true branch after it fills in file_tuwen, so a
        // read click and that retry share one path.
        adapter.handleItemAction(itemLayout, true, magBean);
    }
}
