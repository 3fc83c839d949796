/*
 * Binds offline magazine entries to list rows, each with a PDF control and, when twRead is 1, a
 * second tuwen control, and drives their download state. Taps reach handleItemAction, which
 * starts, pauses, resumes or opens a file depending on its stored state, saves the new state
 * through stateListener and queues DownloadTask jobs keyed by fileId or "tw"+fileId. getView sets
 * those same keys as view tags, so updateProgress, updateState and resetState can find the row
 * with findViewWithTag and sync both view and bean. Entries whose needed downloads all reach state
 * 2 are dropped from items.
 */
package app.offline.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.bean.OfflineMagSubBean;
import com.bratevel.phone.util.AppPreferences;
import com.bratevel.phone.util.Navigator;
import com.bratevel.phone.view.itemlist.OfflineItemRelativaLayout;
import com.bratevel.special.swipemenulistview.SwipeMenuListView;

import app.download.DownloadQueue;
import app.download.DownloadTask;
import app.network2.ContentApi;
import app.network2.DownloadManager2;
import app.offline.db.OfflineMagDao;
import app.reader.ReaderFacade;
import app.util2.FileUtils;

import java.util.List;

public class OfflineItemAdapter extends OfflineAdapterBase {
	/**
	 * Set by setItems; getCount treats null as empty, but getItem and removeItem need it non-null.
	 */
	private List<OfflineMagSubBean> items;
	private LayoutInflater inflater;
	private TextView emptyView;
	private int titleColor = 0;
	private int defaultColor = 0;
	Activity activity;
	/**
	 * Persists each state change by fileId, with a flag telling PDF from tuwen.
	 */
	OfflineMagDao stateListener;
	private SwipeMenuListView listView;
	private ContentApi downloadManager;
	/**
	 * Used when the stored path is not an HTTP URL, to resolve the file through the ContentApi
	 * singleton.
	 */
	private DownloadManager2 fileLoader;
	/**
	 * Shared queue; its free-slot check picks between state 1 and 3.
	 */
	private DownloadQueue queue;

	public OfflineItemAdapter(Activity context, DownloadQueue queue,
			OfflineMagDao stateListener, SwipeMenuListView listView) {
		downloadManager = ContentApi.getInstance(context);
		this.activity = context;
		inflater = LayoutInflater.from(context);
		this.queue = queue;
		this.stateListener = stateListener;
		this.listView = listView;
		fileLoader = new DownloadManager2(downloadManager);
		// 颜色
		loadColors();
	}

	private void loadColors() {
		if (AppPreferences.isReadModel(activity)) {
			defaultColor = activity.getResources().getColor(R.color.gray);
			titleColor = defaultColor;
		} else {
			defaultColor = activity.getResources().getColor(R.color.gray);
			titleColor = defaultColor;
		}
	}

	@Override
	public long getItemId(int id) {
		return 0;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder;
		if (v == null) {
			v = inflater.inflate(R.layout.list_offline_item_down, null);
			holder = new ViewHolder();
			holder.pdfLayout = (OfflineItemRelativaLayout) v
					.findViewById(R.id.list_offline_down_pdf_rl);
			holder.tuwenLayout = (OfflineItemRelativaLayout) v
					.findViewById(R.id.list_offline_down_tw_rl);
			holder.titleView = (TextView) v.findViewById(R.id.list_offline_item_title_tv);
			v.setTag(holder);
		} else {
			// Clearing the old tags stops findViewWithTag from matching a recycled row that now
			// shows another item.
			holder = (ViewHolder) v.getTag();
			holder.pdfLayout.setTag(null);
			holder.tuwenLayout.setTag(null);
		}

		// Hidden by default so a recycled row never keeps the tuwen control for an item whose
		// twRead is not 1.
		holder.tuwenLayout.setVisibility(View.GONE);
		OfflineMagSubBean item = getItem(position);
		if (item.twRead == 1) {
			holder.tuwenLayout.setVisibility(View.VISIBLE);
			holder.tuwenLayout.setShowText(true);
		}
		holder.titleView.setTextColor(titleColor);
		// fileType 1 appends the issue, e.g. title "X" and issue "12" show "X 12".
		if (item.fileType == 1) {
			holder.titleView.setText(item.title + " " + item.issue);
		} else {
			holder.titleView.setText(item.title);
		}

		// Tags equal the download keys, fileId for PDF and "tw"+fileId for tuwen (e.g. "tw42"),
		// which the progress and state callbacks look up.
		holder.pdfLayout.setTag(item.fileId);
		
		holder.tuwenLayout.setTag("tw" + item.fileId);
		holder.pdfLayout.setReadClickListener(new DownloadClickListener(this,
				holder.pdfLayout, item));
		holder.tuwenLayout.setReadClickListener(new ReadClickListener(this,
				holder.tuwenLayout, item));
		updateItemView(false, item.state, holder.pdfLayout, item);
		if (item.twRead == 1)
			updateItemView(true, item.state_tuwen, holder.tuwenLayout, item);
		return v;
	}

	static class ViewHolder {
		OfflineItemRelativaLayout pdfLayout;
		OfflineItemRelativaLayout tuwenLayout;
		TextView titleView;
	}

	/**
	 * Percent of the expected size already on disk, from the local file length against
	 * serviceSize.
	 */
	private int computeKey(String localPath, long serviceSize) {
		long cur = FileUtils.getFileSize(localPath);
		return FileUtils.usagePercent(cur, serviceSize);
	}

	@Override
	public OfflineMagSubBean getItem(int position) {
		return items.get(position);
	}

	/**
	 * Bounds are set from the drawable's minimum size because setCompoundDrawables draws nothing
	 * without bounds.
	 */
	private void updateEmptyView(boolean visiable) {
		if (emptyView == null)
			return;
		if (visiable) {
			emptyView.setVisibility(View.VISIBLE);
			Drawable top = null;
			if (AppPreferences.isReadModel(activity)) {
				top = activity.getResources().getDrawable(
						R.drawable.ic_shelf_empty_black);
			} else {
				top = activity.getResources().getDrawable(
						R.drawable.ic_shelf_empty);
			}
			top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
			emptyView.setCompoundDrawables(null, top, null, null);
		} else {
			emptyView.setVisibility(View.GONE);
		}
	}

	public List<OfflineMagSubBean> getItems() {
		return items;
	}

	@Override
	public void refresh() {
		loadColors();
		notifyDataSetChanged();
	}

	@Override
	public void setItems(List<OfflineMagSubBean> items, TextView emptyView) {
		this.items = items;
		this.emptyView = emptyView;
		// The empty view is updated before notifying so it matches the new count; null items count
		// as empty.
		updateEmptyView(getCount() == 0);
		notifyDataSetChanged();
	}

	/**
	 * State -1 starts a download, 2 opens the reader, 0 resumes and any other value pauses;
	 * isTuwen selects which state field, file and key apply.
	 */
	void handleItemAction(OfflineItemRelativaLayout layout,
			boolean isTuwen, OfflineMagSubBean item) {
		int state = isTuwen ? item.state_tuwen : item.state;
		if (state == -1) {
			if (isTuwen)
				item.state_tuwen = state;
			else
				item.state = state;
			String filePath = isTuwen ? item.file_tuwen : item.url;
			// Non-HTTP paths are first resolved through fileLoader, whose callbacks continue the
			// work.
			if (DownloadManager2.isNotHttpUrl(filePath)) {
				loadFile(layout, item, isTuwen);
			} else {
				// 添加到下载队列中
				int transState = 3;
				if (queue.hasFreeSlot()) {
					transState = 1;
				}
				if (isTuwen)
					item.state_tuwen = transState;
				else
					item.state = transState;
				updateItemView(isTuwen, transState, layout, item);
				stateListener.updateMagState(item.fileId, transState, isTuwen);

				if (isTuwen) {
					// The tuwen task uses the "tw"-prefixed key and the tuwen url, path and size,
					// so its events reach the tuwen control.
					DownloadTask dt = new DownloadTask(activity, "tw"
							+ item.fileId, item.file_tuwen,
							item.path_tuwen, true,
							30, item.filesize_tuwen);
					queue.addTaskAndStart(dt);
				} else {
					DownloadTask dt = new DownloadTask(activity, item.fileId,
							item.url, item.path, true,
							30, item.fileSize);
					queue.addTaskAndStart(dt);
				}
			}
		} else if (state == 2) {
			if (isTuwen)
				onTuwenReady(item);
			else
				onPdfReady(item);
		} else if (state == 0) {
			/** 还原 **/
			int s = 3;
			if (queue.hasFreeSlot()) {
				s = 1;
			}
			updateItemView(isTuwen, s, layout, item);
			stateListener.updateMagState(item.fileId, s, isTuwen);
			if (isTuwen) {
				item.state_tuwen = s;
				queue.resumeTask("tw" + item.fileId);
			} else {
				item.state = s;
				queue.resumeTask(item.fileId);
			}
		} else {
			/** 暂停动作 **/
			if (isTuwen) {
				// Any other state pauses: the bean goes to 0 and the running task for that key is
				// stopped.
				item.state_tuwen = 0;
				queue.stopRunningTask("tw" + item.fileId);
			} else {
				item.state = 0;
				queue.stopRunningTask(item.fileId);
			}
			updateItemView(isTuwen, 0, layout, item);
			stateListener.updateMagState(item.fileId,
					0, isTuwen);
		}
	}

	private void updateItemView(boolean isTuwen, int state,
			OfflineItemRelativaLayout layout, OfflineMagSubBean bean) {
		// Reads on-disk progress for the chosen file so the control shows percent and size text
		// along with the state.
		int per = isTuwen ? computeKey(
				bean.path_tuwen,
				bean.filesize_tuwen) : computeKey(
				bean.path,
				bean.fileSize);
		String info = isTuwen ? formatSize(
				bean.path_tuwen,
				bean.filesize_tuwen) : formatSize(
				bean.path,
				bean.fileSize);
		layout.setDownloadState(isTuwen, state, per, info);
	}

	private String formatSize(String localPath, long serviceSize) {
		long cur = FileUtils.getFileSize(localPath);
		return FileUtils.formatUsage(cur, serviceSize);
	}

	@Override
	public void removeItem(int position) {
		items.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public void updateProgress(String fileId, int progress, String info, int state) {
		// Only visible rows have a tagged view; with no match nothing is drawn.
		OfflineItemRelativaLayout lay = (OfflineItemRelativaLayout) listView
				.findViewWithTag(fileId);
		if (lay != null)
			lay.updateProgress(progress, info, state);
	}

	@Override
	public void updateState(String fileId, int state) {
		// A "tw" prefix marks a tuwen key; it is removed to find the bean by its plain fileId.
		boolean istuwen = fileId.startsWith("tw");
		String fid = istuwen ? fileId.replace("tw", "") : fileId;
		OfflineItemRelativaLayout lay = (OfflineItemRelativaLayout) listView
				.findViewWithTag(fileId);
		if (lay != null) {
			updateItemView(istuwen, state, lay, findItem(fid));
		}
		updateBeanState(fid, state, istuwen);
	}

	@Override
	public void resetState(String fileId, String path) {
		boolean istuwen = fileId.startsWith("tw");
		String fid = istuwen ? fileId.replace("tw", "") : fileId;
		OfflineItemRelativaLayout lay = (OfflineItemRelativaLayout) listView
				.findViewWithTag(fileId);
		if (lay != null) {
			updateItemView(istuwen, 0, lay, findItem(fid));
		}
		updateBeanState(fid, 0, istuwen);
	}

	/**
	 * A bean leaves the list once all its needed files reach 2: with twRead 1 both state and
	 * state_tuwen must be 2, otherwise state 2 alone suffices.
	 */
	public void updateBeanState(String fid, int state, boolean istuwen) {
		if (items == null)
			return;
		for (OfflineMagSubBean bean : items) {
			if (bean.fileId.equals(fid)) {
				if (istuwen) {
					bean.state_tuwen = state;
					if (state == 2
							&& bean.state == 2) {
						if (items.contains(bean)) {
							items.remove(bean);
							notifyDataSetChanged();
						}
					}
				} else {
					bean.state = state;
					if (state == 2) {
						if ((bean.twRead == 1
								&& bean.state_tuwen == 2 || bean.twRead != 1)
								&& items.remove(bean)) {
							items.remove(bean);
							notifyDataSetChanged();
						}
					}
				}
				// Only the first bean with this fileId is updated.
				break;
			}
		}
	}

	public OfflineMagSubBean findItem(String fileId) {
		// Linear search; null when items is null or nothing matches.
		if (items == null)
			return null;
		for (OfflineMagSubBean bean : items) {
			if (bean.fileId.equals(fileId)) {
				return bean;
			}
		}
		return null;
	}

	private void loadFile(final OfflineItemRelativaLayout layout,
			final OfflineMagSubBean item, boolean isTuwen) {
		// isTuwen|true:图文线|false PDF
		if (isTuwen) {
			fileLoader.load(item.fileId, item.fileType,
					new TuwenDownloadCallback(this, item, layout));
		} else {
			fileLoader.load(item.fileId, item.fileType,
					new UrlDownloadCallback(this, item, layout));
		}
	}

	private void onPdfReady(OfflineMagSubBean item) {
		// Opens item.path in the MuPDF reader, passing whether a tuwen version exists, superId and
		// the user id.
		ReaderFacade.openMuPdf(activity, item.fileId, item.title, item.path, true, "", item.twRead == 1,
				item.superId, AppPreferences.getUserId(activity));
	}

	private void onTuwenReady(OfflineMagSubBean item) {
		// Opens the tuwen reader by fileId and folderId.
		Navigator.openNewReader(activity, item.fileId, "", "", item.folderId);
	}
}
