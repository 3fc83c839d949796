/*
 * Abstract contract for download-list adapters. Subclasses take the items together with a view to
 * show when the list is empty, update a row's progress, state or message by its fileId, remove a
 * row by position, and refresh.
 */
package app.offline.adapter;

import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bratevel.phone.bean.OfflineMagSubBean;

import java.util.List;

/**
 * 下载列表适配器的基类（旧版 phone.adapter.OfflineSubBaseAdapter 的新名字）
 */
public abstract class OfflineAdapterBase extends BaseAdapter {
	public abstract void setItems(List<OfflineMagSubBean> items, TextView emptyView);

	public abstract void updateProgress(String fileId, int progress, String info, int state);

	public abstract void updateState(String fileId, int state);

	public abstract void removeItem(int position);

	public abstract void refresh();

	public abstract void resetState(String fileId, String msg);
}
