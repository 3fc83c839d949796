/*
 * Handles the reply to a DownloadManager2 request for one item's url. If the reply carries an
 * address that DownloadManager2.isNotHttpUrl does not reject, it copies url and fileSize into the
 * item's bean, reports it through adapter.stateListener with the false flag and repeats the false
 * action.
 */
package app.offline.adapter;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.bean.OfflineMagBean;
import com.bratevel.phone.bean.OfflineMagSubBean;
import com.bratevel.pdfreadlib.utils.ToastUtil;
import com.bratevel.phone.view.itemlist.OfflineItemRelativaLayout;

import app.network2.DownloadManager2;

class UrlDownloadCallback implements DownloadManager2.LoadListener{
    final OfflineMagSubBean magBean ;
    final OfflineItemRelativaLayout itemLayout;
    final OfflineItemAdapter adapter;


    UrlDownloadCallback(OfflineItemAdapter adapter, OfflineMagSubBean magBean, OfflineItemRelativaLayout itemLayout) {
        this.adapter = adapter;
        this.magBean = magBean;
        this.itemLayout = itemLayout;
    }

    @Override
    public void onStart() {

    }
	@Override
	public void onLoaded(OfflineMagBean result) {
		if (result != null&&result.omsbean!=null&&!DownloadManager2.isNotHttpUrl(result.omsbean.url)) {
			magBean.url=result.omsbean.url;
			magBean.fileSize=result.omsbean.fileSize;
			adapter.stateListener.updateMagFileInfo(magBean, false);
			adapter.handleItemAction(itemLayout, false, magBean);
		}else {
            // On failure magBean is left as it was and the state listener is not called, unlike
            // the file_tuwen callback.
            ToastUtil.showToast(adapter.activity, adapter.activity.getResources().getString(R.string.down_error_url));
		}
		
	}
}
