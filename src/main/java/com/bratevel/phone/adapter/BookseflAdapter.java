package com.bratevel.phone.adapter;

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
import com.bratevel.phone.manger.LoadDataManager;
import com.bratevel.phone.manger.RequstDownManager;
import com.bratevel.phone.util.OpenTargetActivityUtils;
import com.bratevel.pdfreadlib.utils.ToastUtil;
import com.bratevel.phone.view.itemlist.BookSeflItemLayout;

import java.util.LinkedList;
import java.util.List;

public class BookseflAdapter extends BaseItemAdapter {

	private Drawable downloadTag;
	// 文件下载任务管理者
	private FileDownManager fManager;
	private ListView bookselfLv;
	DBHanlderDao dbDao;
	private RequstDownManager dManager;
	private boolean isEdit;
	public LinkedList selectData = new LinkedList();

	public void showDeleteMovePopW(boolean isShow) {

	}

	public BookseflAdapter(Context context, ListView bookseflLv) {
		super(context);
		downloadTag = context.getResources()
				.getDrawable(R.drawable.download_tag);
		downloadTag.setBounds(0, 0, downloadTag.getMinimumWidth(),
				downloadTag.getMinimumHeight());
		fManager = FileDownManager.getInstance();
		bookselfLv = bookseflLv;
		dbDao = DBHanlderDao
				.getInstance(context);
		dManager = new RequstDownManager(LoadDataManager.getInstance(context));
	}

	public void changeDbFile(DBHanlderDao dbHanlderDao) {
		dbDao = dbHanlderDao;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder = null;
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
		BitmapLoadUtil.display(holder.itemIv, offlineMagSubBean.getThumbnailURL());
		holder.titleTv.setText(offlineMagSubBean.getTitle());
		holder.downloadItem.setData(offlineMagSubBean);
		holder.downloadItem.setTag(offlineMagSubBean.getFileId());
		holder.downloadItem.setOnClickListener(new ItemClick(this, position));
		holder.checkboxIv.setOnClickListener(new ItemClick(this, position));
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

		ImageView iv = (ImageView) v.findViewById(R.id.tw_iv);
		if (bean.getState_tuwen() == -1) {
			if (RequstDownManager.checkNoUrl(bean.getFile_tuwen())) {
				handlerStateDownNone(v, bean, true);
			} else {
				iv.setImageResource(R.drawable.stop_icon);
				int state = fManager.getStartDown() ? 1 : 3;
				bean.setState_tuwen(state);
				FileDownLoad f = new FileDownLoad(getContext(), "tw"
						+ bean.getFileId(), bean.getFile_tuwen(),
						bean.getPath_tuwen(), true, 30);
				fManager.addTask(f);
				BookSeflItemLayout downLoadItemLayout = (BookSeflItemLayout) bookselfLv
						.findViewWithTag(bean.getFileId());
				if (downLoadItemLayout != null) {
					downLoadItemLayout.setProgress("", 0, true);
				}
				dbDao
						.updateOfflineMagSubeanById(bean.getFileId(), state,
								true);
			}
		} else if (bean.getState_tuwen() == 0) {
			iv.setImageResource(R.drawable.stop_icon);
			int state = 3;
			if (fManager.getStartDown()) {
				state = 1;
			}
			bean.setState_tuwen(state);
			fManager.startTask("tw" + bean.getFileId());
			dbDao.updateOfflineMagSubeanById(bean.getFileId(), state, true);
		} else if (bean.getState_tuwen() == 1) {
			iv.setImageResource(R.drawable.down_load_icon);
			bean.setState_tuwen(0);
			fManager.cancelTask("tw" + bean.getFileId());
			dbDao.updateOfflineMagSubeanById(bean.getFileId(), 0, true);
		} else if (bean.getState_tuwen() == 3) {
			iv.setImageResource(R.drawable.down_load_icon);
			bean.setState_tuwen(0);
			fManager.startTask("tw" + bean.getFileId());
			dbDao.updateOfflineMagSubeanById(bean.getFileId(), 0, true);
		} else {
			OpenTargetActivityUtils.openJXOffLineSweepReaderActivity(context,
					bean.getFileId());
			dbDao.updateReadTime(bean.getFileId(), System.currentTimeMillis()+ "");
		}

	}

	final void handlerYbOnclick(View v, OfflineMagSubBean bean) {
		ImageView iv = (ImageView) v.findViewById(R.id.yb_iv);
		if (bean.getState() == -1) {
			if (RequstDownManager.checkNoUrl(bean.getUrl())) {
				handlerStateDownNone(v, bean, false);
			} else {
				iv.setImageResource(R.drawable.stop_icon);
				int state = fManager.getStartDown() ? 1 : 3;
				bean.setState(state);
				FileDownLoad f = new FileDownLoad(getContext(),
						bean.getFileId(), bean.getUrl(), bean.getPath(), true,
						30);
				fManager.addTask(f);
				BookSeflItemLayout downLoadItemLayout = (BookSeflItemLayout) bookselfLv
						.findViewWithTag(bean.getFileId());
				if (downLoadItemLayout != null) {
					downLoadItemLayout.setProgress("", 0, false);
				}
				dbDao
						.updateOfflineMagSubeanById(bean.getFileId(), state,
								false);
			}
		} else if (bean.getState() == 0) {
			iv.setImageResource(R.drawable.stop_icon);
			int state = fManager.getStartDown() ? 1 : 3;
			bean.setState(state);
			fManager.startTask(bean.getFileId());
			dbDao.updateOfflineMagSubeanById(bean.getFileId(), state, false);
		} else if (bean.getState() == 1) {
			iv.setImageResource(R.drawable.down_load_icon);
			bean.setState(0);
			fManager.cancelTask(bean.getFileId());
			dbDao.updateOfflineMagSubeanById(bean.getFileId(), 0, false);
		} else if (bean.getState() == 3) {
			iv.setImageResource(R.drawable.down_load_icon);
			bean.setState(0);
			fManager.startTask(bean.getFileId());
			dbDao.updateOfflineMagSubeanById(bean.getFileId(), 0, false);
		} else {
			OpenTargetActivityUtils.openReaderPdfActivity(getContext(), bean.getFileId(),
					bean.getTitle(), bean.getPath(), bean.getThumbnailURL());
			dbDao.updateReadTime(bean.getFileId(), System.currentTimeMillis()+ "");
		}

	}

	/**************************** updateUi ***************************************************/

	public void changeStatus(String fileId, int updateState) {
		updateListOfflineState(fileId, updateState);
	}

	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
		if (!isEdit) {
			selectData.clear();
		}
		notifyDataSetChanged();
	}

	public void loadError(String fId) {
		updateListOfflineState(fId, 0);
	}

	public void flushProgress(String fId, int per, String speed) {
		BookSeflItemLayout downLoadItemLayout = (BookSeflItemLayout) bookselfLv
				.findViewWithTag(fId.replace("tw", ""));
		if (downLoadItemLayout == null) {
			return;
		}
		downLoadItemLayout.setProgress("", per, fId.startsWith("tw"));
	}

	public void updateListOfflineState(String fId, int updateState) {
		BookSeflItemLayout downLoadItemLayout = (BookSeflItemLayout) bookselfLv
				.findViewWithTag(fId.replace("tw", ""));
		List data = getItems();
		for (Object o : data) {
			OfflineMagSubBean f = (OfflineMagSubBean) o;
			if (f.getFileId().equals(fId)) {// yb 返回
				f.setState(updateState);
				if (downLoadItemLayout != null)
					downLoadItemLayout.changeStatus(f, false);
				break;
			} else if (("tw" + f.getFileId()).equals(fId)) {
				f.setState_tuwen(updateState);
				if (downLoadItemLayout != null)
					downLoadItemLayout.changeStatus(f, true);
				break;
			}
		}
	}

	private void handlerStateDownNone(final View v,
			final OfflineMagSubBean bean, final boolean isTw) {
		if (isTw) {
			dManager.loadDownUrl(bean.getFileId(), bean.getFileType(),
					new RequstDownManager.IRequstDownManager() {
						public void onPreLoad() {

						}

						public void onPostLoad(OfflineMagBean data) {
							if (data == null || data.omsbean == null
									|| RequstDownManager.checkNoUrl(data.omsbean
											.getFile_tuwen())) {
								ToastUtil.show(
										context,
										context.getResources().getString(
												R.string.no_tw));
								bean.setTwRead(0);
								notifyDataSetChanged();
								dbDao.updateOfflineMagSubBean(bean, true);
								return;
							}
							bean.setFile_tuwen(data.omsbean.getFile_tuwen());
							bean.setFileSize_tuwen(data.omsbean
									.getFileSize_tuwen());
							dbDao.updateOfflineMagSubBean(bean, true);

							handlerTwOnclick(v, bean);
						}
					});
		} else {
			dManager.loadDownUrl(bean.getFileId(), bean.getFileType(),
					new RequstDownManager.IRequstDownManager() {
						public void onPreLoad() {
						}

						public void onPostLoad(OfflineMagBean data) {
							if (data == null || data.omsbean == null) {
								ToastUtil.show(
										context,
										context.getResources().getString(
												R.string.no_yb));
							} else {
								if (RequstDownManager.checkNoUrl(data.omsbean
										.getUrl())) {
									ToastUtil.show(context, context
											.getResources().getString(
													R.string.no_yb));
									return;
								}
								bean.setUrl(data.omsbean.getUrl());
								bean.setFileSize(data.omsbean.getFileSize());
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
		selectData.clear();
		showDeleteMovePopW(false);
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		showDeleteMovePopW(!selectData.isEmpty());
	}

	class HolderView {
		ImageView itemIv;
		TextView titleTv;
		BookSeflItemLayout downloadItem;
		ImageView checkboxIv;
	}
}
