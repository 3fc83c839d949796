/*
 * Handles the reply to a DownloadManager2 request for one item's file_tuwen. If the reply carries
 * an address that DownloadManager2.isNotHttpUrl does not reject, it copies file_tuwen and
 * filesize_tuwen into the item's bean, reports the bean through adapter.stateListener and repeats
 * the true action. On any other reply, including null, it shows a toast, sets twRead to 0, redraws
 * the list and reports the bean.
 */
package app.offline.adapter;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.bean.OfflineMagBean;
import com.bratevel.phone.bean.OfflineMagSubBean;
import com.bratevel.pdfreadlib.utils.ToastUtil;
import com.bratevel.phone.view.itemlist.OfflineItemRelativaLayout;

import app.network2.DownloadManager2;

class TuwenDownloadCallback implements DownloadManager2.LoadListener {
    final OfflineMagSubBean magBean;
    final OfflineItemRelativaLayout itemLayout;
    final OfflineItemAdapter adapter;

    TuwenDownloadCallback(OfflineItemAdapter adapter, OfflineMagSubBean magBean, OfflineItemRelativaLayout itemLayout) {
        this.adapter = adapter;
        this.magBean = magBean;
        this.itemLayout = itemLayout;
    }

	@Override
	public void onStart() {
	}

	@Override
	public void onLoaded(OfflineMagBean result) {
		if (result != null&&result.omsbean!=null&&!DownloadManager2.isNotHttpUrl(result.omsbean.file_tuwen)) {
			magBean.file_tuwen=result.omsbean.file_tuwen;
			magBean.filesize_tuwen=result.omsbean.filesize_tuwen;
			adapter.stateListener.updateMagFileInfo(magBean, true);
			// The bean is filled and reported first, so the repeated action sees the new address.
			adapter.handleItemAction(itemLayout, true, magBean);
		}else {
            ToastUtil.showToast(adapter.activity, adapter.activity.getResources().getString(R.string.down_load_notw));
            // twRead is zeroed before notifyDataSetChanged so the redrawn row shows the change.
            magBean.twRead = 0;
            adapter.notifyDataSetChanged();
            adapter.stateListener.updateMagFileInfo(magBean, true);
		}
		
	}
}
