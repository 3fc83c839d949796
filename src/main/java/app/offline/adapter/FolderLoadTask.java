/*
 * Deletes offline items off the UI thread: one entry, or every magazine in its folder, calling
 * show() on controller.preferences before the work and dismiss() afterwards or on cancel, then
 * telling the controller its items changed.
 */
package app.offline.adapter;

import android.os.AsyncTask;

import com.bratevel.phone.bean.OfflineMagSubBean;

import java.util.List;

class FolderLoadTask extends AsyncTask<Void, Void, Integer> {
	final BookshelfAdapter controller;
	final OfflineMagSubBean item;

	FolderLoadTask(BookshelfAdapter controller, OfflineMagSubBean item) {
		this.controller = controller;
		this.item = item;
	}

	@Override
	protected Integer doInBackground(Void... arg0) {
		// viewType 0 is a single entry; any other value is treated as a folder, whose magazines
		// are fetched by folderId and deleted one by one.
		if (item.viewType == 0) {
			controller.deleteItem(item);
		} else {
			List<OfflineMagSubBean> temp=controller.database.getFolderMags(item.folderId,0);
			for (OfflineMagSubBean bean : temp) {
				controller.deleteItem(bean);
			}
		}
		return 0;
	}

	protected void onCancelled() {
		super.onCancelled();
		controller.preferences.dismiss();
	};

	protected void onPreExecute() {
		super.onPreExecute();
		controller.preferences.show();
	};

	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		controller.preferences.dismiss();
		controller.onItemsChanged();
	};
}
