/*
 * Backs a swipe-menu list of offline magazine entries, where each row has a PDF download control
 * and, when twRead is 1, a second "tw" control. Tapping a control runs a small state machine over
 * state or state_tuwen: -1 fetches or uses a URL and queues a FileDownLoad, 0 resumes, 2 opens a
 * reader, and any other value pauses. Each change is written to the bean and dbDao, then the row
 * is redrawn from the bytes already on disk. External progress and status updates arrive by key
 * through handlerProgressValue, changeStatus and showError, which find the row view by its tag.
 * For that to work, the tags set in getView must equal the task keys: fileId for the PDF and "tw"
 * plus fileId for the other.
 */
package com.bratevel.phone.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratevel.common.db.DBHanlderDao;
import com.bratevel.common.download.FileDownLoad;
import com.bratevel.common.download.FileDownManager;
import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.bean.OfflineMagBean;
import com.bratevel.phone.bean.OfflineMagSubBean;
import com.bratevel.phone.util.AppPreferences;
import com.bratevel.phone.util.Navigator;
import com.bratevel.pdfreadlib.utils.ToastUtil;
import com.bratevel.phone.view.itemlist.OfflineItemRelativaLayout;
import com.bratevel.special.swipemenulistview.SwipeMenuListView;
import app.network2.ContentApi;
import app.network2.DownloadManager2;
import app.util2.FileUtils;

import java.util.List;

public class BookDownListAdapter extends OfflineSubBaseAdapter {
	private List<OfflineMagSubBean> itembeans;
	private LayoutInflater inflater;
	private Activity mContext;
	private int normalColor = 0;
	private int lineColor = 0;
	private FileDownManager fManager;
	private DBHanlderDao dbDao;
	/**
	 * Handed in with each setData call; while null, the empty-state handling is skipped.
	 */
	private TextView emptyTv;
	/**
	 * Used only to look up a missing or non-http download URL for an entry before queuing it.
	 */
	private DownloadManager2 dManager;
	private ContentApi lManager;
	/**
	 * Searched with findViewWithTag, so only rows currently attached to the list can receive
	 * progress or state updates.
	 */
	private SwipeMenuListView swipeview;

	public BookDownListAdapter(Activity con, FileDownManager manager,
			DBHanlderDao dao, SwipeMenuListView view) {
		super();
		this.lManager = ContentApi.getInstance(con);
		this.mContext = con;
		inflater = LayoutInflater.from(mContext);
		this.fManager = manager;
		this.dbDao = dao;
		this.swipeview = view;
		dManager = new DownloadManager2(lManager);
		initColor();
	}

	/**
	 * setCompoundDrawables draws with the drawable's existing bounds, so setBounds to its minimum
	 * size is needed or the icon would not show at the intended size.
	 */
	private void handlerEmptyTv(boolean isEmpty) {
		if (emptyTv == null) {
			return;
		}
		if (isEmpty) {
			emptyTv.setVisibility(View.VISIBLE);
			Drawable drawableTop;
			if (AppPreferences.isReadModel(mContext)) {
				drawableTop = mContext.getResources().getDrawable(
						R.drawable.ic_shelf_empty_black);
			} else {
				drawableTop = mContext.getResources().getDrawable(
						R.drawable.ic_shelf_empty);
			}
			drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(),
					drawableTop.getMinimumHeight());
			emptyTv.setCompoundDrawables(null, drawableTop, null, null);
		} else {
			emptyTv.setVisibility(View.GONE);
		}
	}

	@Override
	public void changeNight() {
		initColor();
		notifyDataSetChanged();
	}

	private void initColor() {
		boolean isNight = AppPreferences.isReadModel(mContext);
		if (isNight) {
			lineColor = mContext.getResources().getColor(R.color.gray);
			normalColor = mContext.getResources().getColor(R.color.gray);
		} else {
			lineColor = mContext.getResources().getColor(R.color.gray);
			normalColor = mContext.getResources().getColor(R.color.gray);
		}
	}

	/**
	 * A null list counts as empty through getCount, so the empty label shows for both null and an
	 * empty list.
	 */
	public void setData(List<OfflineMagSubBean> data, TextView tv) {
		this.itembeans = data;
		this.emptyTv = tv;
		handlerEmptyTv(getCount() == 0);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return itembeans == null ? 0 : itembeans.size();
	}

	@Override
	public OfflineMagSubBean getItem(int position) {
		return itembeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ListHolderView holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_offline_item_down,
					null);
			holder = new ListHolderView();
			holder.pdfV = (OfflineItemRelativaLayout) convertView
					.findViewById(R.id.list_offline_down_pdf_rl);
			holder.twV = (OfflineItemRelativaLayout) convertView
					.findViewById(R.id.list_offline_down_tw_rl);
			holder.titleTv = (TextView) convertView
					.findViewById(R.id.list_offline_item_title_tv);
			convertView.setTag(holder);
		} else {
			holder = (ListHolderView) convertView.getTag();
			// Recycled rows still carry the previous bean's keys; they are cleared here and then
			// set again for the new bean below.
			holder.pdfV.setTag(null);
			holder.twV.setTag(null);
		}
		// Hidden by default because a recycled row may still show the tw control from an earlier
		// bean.
		holder.twV.setVisibility(View.GONE);
		final OfflineMagSubBean osb = getItem(position);
		if (osb.twRead == 1) {
			holder.twV.setVisibility(View.VISIBLE);
			holder.twV.setShowText(true);

		}
		holder.titleTv.setTextColor(normalColor);
		// Entries with fileType 1 show the issue after the title, e.g. "Title 5"; others show only
		// the title.
		if (osb.fileType == 1) {
			holder.titleTv.setText(osb.title + " " + osb.issue);
		} else {
			holder.titleTv.setText(osb.title);
		}
		// With fileId "123" the tags become "123" and "tw123", the same keys used for the
		// FileDownLoad tasks and for the lookups in handlerProgressValue, changeStatus and
		// showError.
		holder.pdfV.setTag(osb.fileId);
		holder.twV.setTag("tw" + osb.fileId);
		final OfflineItemRelativaLayout pdfV = holder.pdfV;
		// Listeners are replaced on every bind, so a recycled view always acts on the bean at its
		// current position.
		holder.pdfV.setReadClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handlerBookItemOnClick(pdfV, false, osb);
			}
		});
		final OfflineItemRelativaLayout twV = holder.twV;
		holder.twV.setReadClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handlerBookItemOnClick(twV, true, osb);
			}
		});
		handlerDataToView(false, osb.state, holder.pdfV, osb);
		if (osb.twRead == 1) {
			int state_twr = osb.state_tuwen;
			handlerDataToView(true, state_twr, holder.twV, osb);
		}
		return convertView;
	}

	/**
	 * Reads the current state of the chosen part and moves it on. The DB row, the bean and the
	 * download manager are updated together so that later redraws and callbacks agree.
	 */
	private void handlerBookItemOnClick(OfflineItemRelativaLayout offView,
			boolean isTw, OfflineMagSubBean osb) {
		int state = 0;
		if (isTw) {
			state = osb.state_tuwen;
		} else {
			state = osb.state;
		}
		if (state == -1) {// 未下载
			final String url;
			if (isTw) {
				osb.state_tuwen = state;
				url = osb.file_tuwen;
			} else {
				osb.state = state;
				url = osb.url;
			}
			// A URL that is not http is first resolved through handlerStateDownNone. On success
			// that call stores the URL and calls this method again, which then takes the branch
			// below.
			if (DownloadManager2.isNotHttpUrl(url)) {
				handlerStateDownNone(offView, osb, isTw);
			} else {
				// The new state is 1 or 3 depending on fManager.getStartDown(). It is stored in
				// the bean and DB before the task is queued.
				state = fManager.getStartDown() ? 1 : 3;
				if (isTw) {
					osb.state_tuwen = state;
				} else {
					osb.state = state;
				}
				dbDao.updateOfflineMagSubeanById(osb.fileId, state, isTw);
				if (isTw) {
					FileDownLoad task = new FileDownLoad(mContext, "tw"
							+ osb.fileId, osb.file_tuwen, osb.path_tuwen, true,
							30, osb.filesize_tuwen);
					fManager.addTask(task);
				} else {
					FileDownLoad task = new FileDownLoad(mContext, osb.fileId,
							osb.url, osb.path, true, 30, osb.fileSize);
					fManager.addTask(task);
				}
				handlerDataToView(isTw, state, offView, osb);
			}
		} else if (state == 2) {// 完成
			if (isTw) {
				gotoTwRead(osb);
			} else {
				gotoPdfRead(osb);
			}
		} else if (state == 0) {// 暂停状态
			// Resuming uses the same 1-or-3 choice as a fresh download and restarts the task under
			// the same key it was queued with.
			state = fManager.getStartDown() ? 1 : 3;
			dbDao.updateOfflineMagSubeanById(osb.fileId, state, isTw);
			if (isTw) {
				osb.state_tuwen = state;
				fManager.startTask("tw" + osb.fileId);
			} else {
				osb.state = state;
				fManager.startTask(osb.fileId);
			}
			handlerDataToView(isTw, state, offView, osb);
		} else { // 下载状态
			state = 0;
			if (isTw) {
				osb.state_tuwen = state;
				fManager.cancelTask("tw" + osb.fileId);
			} else {
				osb.state = state;
				fManager.cancelTask(osb.fileId);
			}
			handlerDataToView(isTw, state, offView, osb);
			dbDao.updateOfflineMagSubeanById(osb.fileId, state, isTw);
		}
	}

	private void gotoTwRead(OfflineMagSubBean osb) {
		Navigator.openNewReader(mContext, osb.fileId, osb.newestMagId, osb.title, osb.superId);
	}

	private void gotoPdfRead(OfflineMagSubBean osb) {
		Navigator.openReaderPdfActivity(mContext, osb.fileId, osb.title, osb.path, osb.thumbnailURL);
	}

	/**
	 * Progress is derived from the current size of the file at the path compared with the expected
	 * size. Partially downloaded files therefore show their real share without any stored counter.
	 */
	private void handlerDataToView(boolean isTw, int state,
			OfflineItemRelativaLayout offview, OfflineMagSubBean osb) {
		int pvalue;
		String pstr;
		if (isTw) {
			pvalue = getProgressValue(osb.path_tuwen, osb.filesize_tuwen);
			pstr = getProgressSizeValue(osb.path_tuwen, osb.filesize_tuwen);
		} else {
			pvalue = getProgressValue(osb.path, osb.fileSize);
			pstr = getProgressSizeValue(osb.path, osb.fileSize);
		}
		offview.setDownloadState(isTw, state, pvalue, pstr);
	}

	/**
	 * 获取文件下载进度
	 */
	private int getProgressValue(String path, long fileSize) {
		long curr = FileUtils.getFileSize(path);
		int progress = FileUtils.usagePercent(curr, fileSize);
		return progress;
	}

	/**
	 * 获取文件下载进度的文字显示
	 */
	private String getProgressSizeValue(String path, long fileSize) {
		long curr = FileUtils.getFileSize(path);
		String pstr = FileUtils.formatUsage(curr, fileSize);
		return pstr;
	}

	@Override
	public void removeItem(int position) {
		itembeans.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * Only the view is updated; the bean is left unchanged. When the row is scrolled off and no
	 * view holds the key, the update is dropped.
	 */
	public void handlerProgressValue(String key, int total, String size,
			int status) {
		OfflineItemRelativaLayout offView = (OfflineItemRelativaLayout) swipeview
				.findViewWithTag(key);
		if (offView != null) {
			offView.updateProgress(total, size, status);
		}
	}

	/**
	 * For key "tw123", isTw is true and fileId becomes "123". The visible row is redrawn, and the
	 * bean's state is then updated even if the row is not on screen.
	 */
	public void changeStatus(String key, int state) {
		boolean isTw = key.startsWith("tw");// 是否是图文杂志阅读
		String fileId = key;
		if (isTw) {
			fileId = key.replace("tw", "");
		}
		OfflineItemRelativaLayout offView = (OfflineItemRelativaLayout) swipeview
				.findViewWithTag(key);
		if (offView != null) {
			handlerDataToView(isTw, state, offView, getOfflineBean(fileId));
		}
		updateListOfflineState(fileId, state, isTw);
	}

	/**
	 * A failure is shown and stored in the list as state 0, so the next tap resumes the download
	 * instead of cancelling it.
	 */
	public void showError(String key, String error) {
		boolean isTw = key.startsWith("tw");
		String fileId = key;
		if (isTw) {
			fileId = key.replace("tw", "");
		}
		OfflineItemRelativaLayout offView = (OfflineItemRelativaLayout) swipeview
				.findViewWithTag(key);
		if (offView != null) {
			OfflineMagSubBean osb = getOfflineBean(fileId);
			handlerDataToView(isTw, 0, offView, osb);
		}
		updateListOfflineState(fileId, 0, isTw);// 下载失败后,改成暂停状态
	}

	/**
	 * Updates the first bean whose fileId matches. When a part reaches 2, the bean is removed once
	 * every part it has is finished: the PDF alone when twRead is not 1, otherwise both the PDF
	 * and tw parts.
	 */
	public void updateListOfflineState(String key, int state, boolean isTw) {
		if (itembeans != null) {
			for (OfflineMagSubBean osb : itembeans) {
				if (osb.fileId.equals(key)) {
					if (isTw) {
						osb.state_tuwen = state;
						if (state == 2) {
							if (osb.state == 2) {
								// 如果PDF和图文全部下载页OK,就在列表中删除
								if (itembeans.contains(osb)) {
									itembeans.remove(osb);
									this.notifyDataSetChanged();
								}
							}
						}

					} else {
						osb.state = state;
						if (state == 2) {
							if (osb.twRead == 1) {
								if (osb.state_tuwen == 2) {
									// 如果PDF和图文全部下载页OK,就在列表中删除
									if (itembeans.remove(osb)) {
										itembeans.remove(osb);
										this.notifyDataSetChanged();
									}
								}
							} else {
								// 如果PDF和图文全部下载页OK,就在列表中删除
								if (itembeans.remove(osb)) {
									itembeans.remove(osb);
									this.notifyDataSetChanged();
								}
							}
						}
					}
					// Leaving the loop right after the match also keeps the for-each from
					// continuing over a list that may just have been shortened.
					break;
				}
			}
		}

	}

	/**
	 * Returns the first bean with a matching fileId, or null when none matches or no data has been
	 * set.
	 */
	public OfflineMagSubBean getOfflineBean(String key) {
		if (itembeans != null) {
			for (OfflineMagSubBean osb : itembeans) {
				if (osb.fileId.equals(key)) {
					return osb;
				}
			}
		}
		return null;
	}

	private void handlerStateDownNone(final OfflineItemRelativaLayout offView,
			final OfflineMagSubBean osb, boolean isTw) {
		if (isTw) {
			// When no tw file is available, twRead is set to 0 and saved, which hides the tw
			// control on the next redraw. When one is available, its URL and size are saved and
			// the click is replayed.
			dManager.load(osb.fileId, osb.fileType,
					new DownloadManager2.LoadListener() {

						@Override
						public void onStart() {
						}

						@Override
						public void onLoaded(OfflineMagBean result) {
							if (result == null
									|| result.omsbean == null
									|| DownloadManager2
											.isNotHttpUrl(result.omsbean.file_tuwen)) {
								ToastUtil
										.show(mContext,
												mContext.getResources()
														.getString(
																R.string.down_load_notw));
								osb.twRead = 0;
								notifyDataSetChanged();
								dbDao.updateOfflineMagSubBean(osb, true);
							} else {
								osb.file_tuwen = result.omsbean.file_tuwen;
								osb.filesize_tuwen = result.omsbean.filesize_tuwen;
								dbDao.updateOfflineMagSubBean(osb, true);
								handlerBookItemOnClick(offView, true, osb);
							}
						}
					});
		} else {
			// For the PDF part a failed lookup only shows a toast; the entry keeps state -1, so
			// tapping again retries the lookup.
			dManager.load(osb.fileId, osb.fileType,
					new DownloadManager2.LoadListener() {

						@Override
						public void onStart() {
						}

						@Override
						public void onLoaded(OfflineMagBean result) {
							if (result == null
									|| result.omsbean == null
									|| DownloadManager2
											.isNotHttpUrl(result.omsbean.url)) {
								ToastUtil
										.show(mContext,
												mContext.getResources()
														.getString(
																R.string.down_error_url));
							} else {
								osb.url = result.omsbean.url;
								osb.fileSize = result.omsbean.fileSize;
								dbDao.updateOfflineMagSubBean(osb, false);
								handlerBookItemOnClick(offView, false, osb);
							}
						}
					});
		}
	}

	/**
	 * Returns the adapter's own list, so changes made by the caller affect the rows without a
	 * notifyDataSetChanged call.
	 */
	public List<OfflineMagSubBean> getData() {
		return itembeans;
	}

	/**
	 * Cached in the row's tag so getView skips findViewById on recycled rows.
	 */
	static class ListHolderView {
		TextView titleTv;
		OfflineItemRelativaLayout pdfV;
		OfflineItemRelativaLayout twV;
	}

}
