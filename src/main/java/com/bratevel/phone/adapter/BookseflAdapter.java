/*
 * Binds a bookshelf list of OfflineMagSubBean items and turns row clicks into download actions or
 * reader launches. Each item has two downloads: a "tw" one, keyed by "tw" plus fileId and tracked
 * in state_tuwen, and a plain one, keyed by fileId and tracked in state. Each click handler moves
 * the bean through states -1, 0, 1 and 3, starts or cancels the FileDownManager task and writes
 * the new state through dbDao. The progress and status callbacks find the visible row by its
 * fileId tag to refresh it.
 */
package com.bratevel.phone.adapter;

import app.network2.ContentApi;
import app.network2.DownloadManager2;
import app.offline.adapter.BaseItemAdapter;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratevel.com.common.loadbitmap.BitmapLoadUtil;
import com.bratevel.common.db.DBHanlderDao;
import com.bratevel.common.download.FileDownLoad;
import com.bratevel.common.download.FileDownManager;
import com.bratevel.phone.R;
import com.bratevel.phone.bean.OfflineMagBean;
import com.bratevel.phone.bean.OfflineMagSubBean;
import com.bratevel.phone.util.Navigator;
import com.bratevel.pdfreadlib.utils.ToastUtil;
import com.bratevel.phone.view.itemlist.BookSeflItemLayout;

import java.util.LinkedList;
import java.util.List;

public class BookseflAdapter extends BaseItemAdapter {

	private Drawable downloadTag;
	// 文件下载任务管理者
	private FileDownManager fManager;
	/**
	 * Used outside getView to find a visible row layout by its fileId tag, so progress and state
	 * can be redrawn without a full rebind.
	 */
	private ListView bookselfLv;
	/**
	 * All state and read-time writes go through this field, so changeDbFile redirects later clicks
	 * and pending load callbacks to another database.
	 */
	DBHanlderDao dbDao;
	private DownloadManager2 dManager;
	private boolean isEdit;
	/**
	 * Beans picked in edit mode; checkbox state uses contains, so matching follows the bean's
	 * equals. Cleared by setEdit(false) and setItems.
	 */
	public LinkedList selectData = new LinkedList();

	public void showDeleteMovePopW(boolean isShow) {

	}

	public BookseflAdapter(Context context, ListView bookseflLv) {
		super(context);
		downloadTag = context.getResources()
				.getDrawable(R.drawable.download_tag);
		// A Drawable's bounds start empty, so without this it would be drawn at zero size.
		downloadTag.setBounds(0, 0, downloadTag.getMinimumWidth(),
				downloadTag.getMinimumHeight());
		fManager = FileDownManager.getInstance();
		bookselfLv = bookseflLv;
		dbDao = DBHanlderDao
				.getInstance(context);
		dManager = new DownloadManager2(ContentApi.getInstance(context));
	}

	public void changeDbFile(DBHanlderDao dbHanlderDao) {
		dbDao = dbHanlderDao;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder = null;
		// Standard holder reuse: inflate and look up child views only for a new row, otherwise
		// reuse the holder kept in the tag.
		if (convertView == null) {
			holder = new HolderView();
			convertView = inflater.inflate(R.layout.bookself_item_layout, null);
			holder.itemIv = (ImageView) convertView.findViewById(R.id.item_iv);
			holder.titleTv = (TextView) convertView.findViewById(R.id.item_tv);
			holder.downloadItem = (BookSeflItemLayout) convertView
					.findViewById(R.id.downLoad_item_layout);
			holder.checkboxIv = (ImageView) convertView
					.findViewById(R.id.item_checkBox_iv);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();

		}
		OfflineMagSubBean offlineMagSubBean = (OfflineMagSubBean) getItem(position);
		BitmapLoadUtil.display(holder.itemIv, offlineMagSubBean.thumbnailURL);
		holder.titleTv.setText(offlineMagSubBean.title);
		holder.downloadItem.setData(offlineMagSubBean);
		// The tag is the bare fileId with no "tw" prefix, so both download kinds of one item
		// resolve to this same row.
		holder.downloadItem.setTag(offlineMagSubBean.fileId);
		// New listeners are set on each bind because a recycled row may now show a different
		// position.
		holder.downloadItem.setOnClickListener(new ItemClick(this, position));
		holder.checkboxIv.setOnClickListener(new ItemClick(this, position));
		// Selection and visibility are reset on every bind, since a recycled checkbox keeps its
		// previous state.
		if (isEdit) {
			holder.checkboxIv.setSelected(selectData.contains(offlineMagSubBean));
			holder.checkboxIv.setVisibility(View.VISIBLE);
		}else{
			holder.checkboxIv.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * 处理图文的点击
	 * 
	 * @param v
	 * @param bean
	 */
	final void handlerTwOnclick(View v, OfflineMagSubBean bean) {

		ImageView iv = (ImageView) v.findViewById(R.id.twDownloadIv);
		if (bean.state_tuwen == -1) {
			// Without an http URL, the item details are fetched first; the callback stores the URL
			// and calls back here with state still -1, so the second pass takes the else branch.
			if (DownloadManager2.isNotHttpUrl(bean.file_tuwen)) {
				handlerStateDownNone(v, bean, true);
			} else {
				iv.setImageResource(R.drawable.stop_icon);
				// The new state is 1 when getStartDown() is true and 3 otherwise; the state 0
				// branch uses the same rule.
				int state = fManager.getStartDown() ? 1 : 3;
				bean.state_tuwen = state;
				// The "tw" prefix keeps this task id apart from the plain task for the same
				// fileId; flushProgress and updateListOfflineState depend on that prefix.
				FileDownLoad f = new FileDownLoad(getContext(), "tw"
						+ bean.fileId, bean.file_tuwen,
						bean.path_tuwen, true, 30, bean.filesize_tuwen);
				fManager.addTask(f);
				BookSeflItemLayout downLoadItemLayout = (BookSeflItemLayout) bookselfLv
						.findViewWithTag(bean.fileId);
				if (downLoadItemLayout != null) {
					downLoadItemLayout.setProgress("", 0, true);
				}
				// The true flag selects the tw state rather than the plain one, matching isTw in
				// the other calls.
				dbDao
						.updateOfflineMagSubeanById(bean.fileId, state,
								true);
			}
		} else if (bean.state_tuwen == 0) {
			iv.setImageResource(R.drawable.stop_icon);
			int state = 3;
			if (fManager.getStartDown()) {
				state = 1;
			}
			bean.state_tuwen = state;
			fManager.startTask("tw" + bean.fileId);
			dbDao.updateOfflineMagSubeanById(bean.fileId, state, true);
		} else if (bean.state_tuwen == 1) {
			iv.setImageResource(R.drawable.down_load_icon);
			bean.state_tuwen = 0;
			fManager.cancelTask("tw" + bean.fileId);
			dbDao.updateOfflineMagSubeanById(bean.fileId, 0, true);
		} else if (bean.state_tuwen == 3) {
			iv.setImageResource(R.drawable.down_load_icon);
			bean.state_tuwen = 0;
			fManager.cancelTask("tw" + bean.fileId);
			dbDao.updateOfflineMagSubeanById(bean.fileId, 0, true);
		} else {
			// Any state other than -1, 0, 1 or 3 opens the reader and records the read time as a
			// millisecond string.
			Navigator.openNewReader(context, bean.fileId, bean.newestMagId,
					bean.title, bean.superId);
			dbDao.updateReadTime(bean.fileId, System.currentTimeMillis()+ "");
		}

	}

	/**
	 * Same state machine as handlerTwOnclick, but it uses the bare fileId task, url, path and
	 * fileSize, passes false to the DAO and opens the PDF reader.
	 */
	final void handlerYbOnclick(View v, OfflineMagSubBean bean) {
		ImageView iv = (ImageView) v.findViewById(R.id.ybDownloadIv);
		if (bean.state == -1) {
			if (DownloadManager2.isNotHttpUrl(bean.url)) {
				handlerStateDownNone(v, bean, false);
			} else {
				iv.setImageResource(R.drawable.stop_icon);
				int state = fManager.getStartDown() ? 1 : 3;
				bean.state = state;
				FileDownLoad f = new FileDownLoad(getContext(),
						bean.fileId, bean.url, bean.path, true,
						30, bean.fileSize);
				fManager.addTask(f);
				BookSeflItemLayout downLoadItemLayout = (BookSeflItemLayout) bookselfLv
						.findViewWithTag(bean.fileId);
				if (downLoadItemLayout != null) {
					downLoadItemLayout.setProgress("", 0, false);
				}
				dbDao
						.updateOfflineMagSubeanById(bean.fileId, state,
								false);
			}
		} else if (bean.state == 0) {
			iv.setImageResource(R.drawable.stop_icon);
			int state = fManager.getStartDown() ? 1 : 3;
			bean.state = state;
			fManager.startTask(bean.fileId);
			dbDao.updateOfflineMagSubeanById(bean.fileId, state, false);
		} else if (bean.state == 1) {
			iv.setImageResource(R.drawable.down_load_icon);
			bean.state = 0;
			fManager.cancelTask(bean.fileId);
			dbDao.updateOfflineMagSubeanById(bean.fileId, 0, false);
		} else if (bean.state == 3) {
			iv.setImageResource(R.drawable.down_load_icon);
			bean.state = 0;
			fManager.cancelTask(bean.fileId);
			dbDao.updateOfflineMagSubeanById(bean.fileId, 0, false);
		} else {
			Navigator.openReaderPdfActivity(getContext(), bean.fileId,
					bean.title, bean.path, bean.thumbnailURL);
			dbDao.updateReadTime(bean.fileId, System.currentTimeMillis()+ "");
		}

	}

	/**************************** updateUi ***************************************************/

	public void changeStatus(String fileId, int updateState) {
		// Applies a state pushed for a task id; see updateListOfflineState for how the id picks
		// the field.
		updateListOfflineState(fileId, updateState);
	}

	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
		// Leaving edit mode drops the selection; the rebind that follows shows or hides every
		// checkbox.
		if (!isEdit) {
			selectData.clear();
		}
		notifyDataSetChanged();
	}

	public void loadError(String fId) {
		// A failed load puts the matching download back to state 0.
		updateListOfflineState(fId, 0);
	}

	/**
	 * For example, fId "tw42" looks up the row tagged "42" and draws its tw progress, while "42"
	 * draws the plain progress.
	 */
	public void flushProgress(String fId, int per, String speed) {
		BookSeflItemLayout downLoadItemLayout = (BookSeflItemLayout) bookselfLv
				.findViewWithTag(fId.replace("tw", ""));
		if (downLoadItemLayout == null) {
			return;
		}
		downLoadItemLayout.setProgress("", per, fId.startsWith("tw"));
	}

	/**
	 * Updates only the first matching bean. "42" sets state and "tw42" sets state_tuwen. The bean
	 * changes even when its row is off screen, so the next getView shows it.
	 */
	public void updateListOfflineState(String fId, int updateState) {
		BookSeflItemLayout downLoadItemLayout = (BookSeflItemLayout) bookselfLv
				.findViewWithTag(fId.replace("tw", ""));
		List data = getItems();
		for (Object o : data) {
			OfflineMagSubBean f = (OfflineMagSubBean) o;
			if (f.fileId.equals(fId)) {// yb 返回
				f.state = updateState;
				if (downLoadItemLayout != null)
					downLoadItemLayout.changeStatus(f, false);
				break;
			} else if (("tw" + f.fileId).equals(fId)) {
				f.state_tuwen = updateState;
				if (downLoadItemLayout != null)
					downLoadItemLayout.changeStatus(f, true);
				break;
			}
		}
	}

	/**
	 * Fetches the item's details to get a real download URL, then sends the click back through the
	 * matching handler.
	 */
	private void handlerStateDownNone(final View v,
			final OfflineMagSubBean bean, final boolean isTw) {
		if (isTw) {
			dManager.load(bean.fileId, bean.fileType,
					new DownloadManager2.LoadListener() {
						public void onStart() {

						}

						public void onLoaded(OfflineMagBean data) {
							if (data == null || data.omsbean == null
									|| DownloadManager2.isNotHttpUrl(data.omsbean.file_tuwen)) {
								ToastUtil.show(
										context,
										context.getResources().getString(
												R.string.no_tw));
								// With no tw file, twRead is set to 0 and saved, and the list is
								// rebound to show it.
								bean.twRead = 0;
								notifyDataSetChanged();
								dbDao.updateOfflineMagSubBean(bean, true);
								return;
							}
							bean.file_tuwen = data.omsbean.file_tuwen;
							bean.filesize_tuwen = data.omsbean.filesize_tuwen;
							dbDao.updateOfflineMagSubBean(bean, true);

							// Only an http URL reaches this point, so the re-entry downloads and
							// cannot loop back here.
							handlerTwOnclick(v, bean);
						}
					});
		} else {
			dManager.load(bean.fileId, bean.fileType,
					new DownloadManager2.LoadListener() {
						public void onStart() {
						}

						public void onLoaded(OfflineMagBean data) {
							// Unlike the tw branch, a failure here only shows the toast and stores
							// nothing.
							if (data == null || data.omsbean == null) {
								ToastUtil.show(
										context,
										context.getResources().getString(
												R.string.no_yb));
							} else {
								if (DownloadManager2.isNotHttpUrl(data.omsbean.url)) {
									ToastUtil.show(context, context
											.getResources().getString(
													R.string.no_yb));
									return;
								}
								bean.url = data.omsbean.url;
								bean.fileSize = data.omsbean.fileSize;
								dbDao.updateOfflineMagSubBean(bean, false);
								handlerYbOnclick(v, bean);
							}
						}
					});
		}
	}


	public boolean isEdit() {

		return isEdit;
	}

	@Override
	public void setItems(List data) {
		super.setItems(data);
		// A new list invalidates any earlier selection.
		selectData.clear();
		showDeleteMovePopW(false);
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// After each rebind, reports whether anything is selected.
		showDeleteMovePopW(!selectData.isEmpty());
	}

	/**
	 * Caches one row's child views so getView skips repeated findViewById calls.
	 */
	class HolderView {
		ImageView itemIv;
		TextView titleTv;
		BookSeflItemLayout downloadItem;
		ImageView checkboxIv;
	}
}
