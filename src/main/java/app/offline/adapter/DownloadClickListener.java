/*
 * Click handler for a list item's download control: it passes the item layout and bean captured at
 * construction to the adapter's handleItemAction with the flag false.
 */
package app.offline.adapter;

import android.view.View;

import com.bratevel.phone.bean.OfflineMagSubBean;
import com.bratevel.phone.view.itemlist.OfflineItemRelativaLayout;

class DownloadClickListener implements View.OnClickListener{
    final OfflineItemRelativaLayout itemLayout;
    final OfflineMagSubBean magBean;
    final OfflineItemAdapter adapter;

    DownloadClickListener(OfflineItemAdapter adapter, OfflineItemRelativaLayout itemLayout, OfflineMagSubBean magBean) {
        this.adapter = adapter;
        this.itemLayout = itemLayout;
        this.magBean = magBean;
    }
	
    @Override
    public void onClick(View v) {
        // UrlDownloadCallback re-enters this same false branch once it has filled in a url, so a
        // download click and that retry share one path.
        adapter.handleItemAction(itemLayout, false, magBean);
    }
}
