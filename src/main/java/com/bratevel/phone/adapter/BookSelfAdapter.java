/*
 * Runs a bookshelf grid of offline items, each row drawn in one of three layouts: a single
 * downloadable issue or document, a folder that previews up to four covers, or an add-folder tile.
 * The list beans, the DAO and the shared FileDownManager work together: a tap starts, pauses or
 * opens a download, and the new state is written both into the in-memory beans through
 * updateOfflineBeanToView and into the database. A registered download listener posts status and
 * progress callbacks through a Handler and finds the visible row views by string tags that getView
 * set. A long press turns on edit mode and, when dragging is allowed, hands the item to the grid;
 * moveToTarget later rewrites its folder membership. onDestroy must be called to unregister the
 * listener from the shared manager.
 */
package com.bratevel.phone.adapter;

import app.offline.adapter.BaseItemAdapter;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratevel.com.common.loadbitmap.BitmapLoadUtil;
import com.bratevel.common.db.DBHanlderDao;
import com.bratevel.common.download.FileDownManager;
import app.fileutil.FileHelper;
import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.pdfreadlib.PDFReadLib;
import app.reader.ReaderFacade;
import com.bratevel.pdfreadlib.utils.PublicDialogUtil;
import com.bratevel.phone.bean.OfflineMagSubBean;
import com.bratevel.phone.util.AppStorage;
import com.bratevel.phone.util.OpenTargetActivityUtils;
import com.bratevel.pdfreadlib.utils.PopupWindowUtilt;
import com.bratevel.phone.util.AppPreferences;
import com.bratevel.phone.view.BookselfGridView;
import com.bratevel.phone.view.DownloadImageView;
import app.util2.FileUtils;

import java.io.File;
import java.util.List;

public class BookSelfAdapter extends BaseItemAdapter<OfflineMagSubBean> {

	/**
	 * True while in edit mode, when delete icons show and cell clicks are removed; it changes only
	 * through doEdit, which also redraws the grid.
	 */
	private boolean isEdit;
	// 拖拽数据
	private OfflineMagSubBean dragItem;
	// 拖拽的view
	private View dragView;
	// 是否支持拖拽
	private boolean canDrag;
	// 是否自动滚动
	private boolean autoScroll;
	// 是否显示更新
	private boolean showUpdatePoint;
	/**
	 * Kept as a plain GridView, but the constructor receives a BookselfGridView and long-click
	 * casts it back; the listener's findViewWithTag lookups search this grid.
	 */
	private GridView griview;
	// 数据库操作
	private DBHanlderDao dbDao;
	// 下载管理
	private FileDownManager fManager;
	/**
	 * Bound to the looper of the thread that builds the adapter; every download callback posts
	 * through it, so bean and view updates run on that thread.
	 */
	Handler handler = new Handler();
	private PublicDialogUtil dialogUtil;
	private PopupWindowUtilt popupWindowUtilt;
	private FileHelper fileHandler = new FileHelper();
	/**
	 * One listener instance, so the same object that is added in the constructor can be removed in
	 * onDestroy.
	 */
	private MIFileDownManager downListener = new MIFileDownManager();

	/**
	 * The context must be an Activity because it is cast for the dialog helper. The listener is
	 * registered here and stays registered with the shared manager until onDestroy.
	 */
	public BookSelfAdapter(Context context, BookselfGridView griview,
			boolean canDrag, boolean autoScroll, boolean showUpdatePoint) {
		super(context);
		this.canDrag = canDrag;
		this.autoScroll = autoScroll;
		this.showUpdatePoint = showUpdatePoint;
		this.griview = griview;
		dbDao = DBHanlderDao.getInstance(context);
		fManager = FileDownManager.getInstance();
		popupWindowUtilt = new PopupWindowUtilt(context);
		dialogUtil = new PublicDialogUtil((Activity) context);
		fManager.addIFileDownManger(downListener);
	}

	/** 页面销毁时不再收下载进度 */
	public void onDestroy() {
		fManager.removeIFileDownManger(downListener);
	}

	/**
	 * Called after a folder is added, after a background delete finishes and after an item is
	 * moved into a folder; it does nothing in this class.
	 */
	public void noteRereshData() {

	}

	/**
	 * Called after an item is dragged out of its folder; it does nothing in this class.
	 */
	public void finishActivity() {

	}

	// 短按拖动数据跟着切换bookself的编辑状态
	public void noteDoEdit(boolean isEdit) {

	}

	@Override
	public int getViewTypeCount() {
		// Layouts are 0 single item, 1 folder and 2 add tile, so every bean's viewType must be 0,
		// 1 or 2 for the list to recycle views correctly.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		OfflineMagSubBean item = getItem(position);
		// The layout comes straight from the bean's viewType, so whatever loads the beans decides
		// which layout a row uses.
		return item.viewType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view arrives only for the same view type, so the tag cast below matches the
		// holder created for that layout.
		int type = getItemViewType(position);
		HoldView0 holdView0 = null;
		HoldView1 holdView1 = null;
		HoldView2 holdView2 = null;

		// Holder pattern: the children of a new view are looked up once and stored as its tag for
		// later reuse.
		if (convertView == null) {
			switch (type) {
			case 0:
				convertView = getInflater().inflate(R.layout.item_bookself,
						null);
				holdView0 = new HoldView0();
				holdView0.parantRl = (RelativeLayout) convertView
						.findViewById(R.id.item_parant_rl0);
				holdView0.itemIv = (ImageView) convertView
						.findViewById(R.id.item_iv);
				holdView0.deleteIv = (ImageView) convertView
						.findViewById(R.id.item_delete_iv);
				holdView0.pointIv = (ImageView) convertView
						.findViewById(R.id.item_point_iv);
				holdView0.pressView = (DownloadImageView) convertView
						.findViewById(R.id.item_progress_v);
				holdView0.titleTv = (TextView) convertView
						.findViewById(R.id.item_title_tv);
				holdView0.dateTv = (TextView) convertView
						.findViewById(R.id.item_date_tv);
				holdView0.readTv = (TextView) convertView
						.findViewById(R.id.item_read_tv);
				convertView.setTag(holdView0);
				break;
			case 1:
				convertView = getInflater().inflate(
						R.layout.item_bookself_folder, null);
				holdView1 = new HoldView1();
				holdView1.parantRl = (RelativeLayout) convertView
						.findViewById(R.id.item_parant_rl1);
				holdView1.deleteIv = (ImageView) convertView
						.findViewById(R.id.item_delete_iv);
				holdView1.pointIv = (ImageView) convertView
						.findViewById(R.id.item_point_iv);
				// The four preview slots are filled in index order, and binding shows only as many
				// of them as there are covers.
				holdView1.itemIvs[0] = (ImageView) convertView
						.findViewById(R.id.item_infolder_iv0);
				holdView1.itemIvs[1] = (ImageView) convertView
						.findViewById(R.id.item_infolder_iv1);
				holdView1.itemIvs[2] = (ImageView) convertView
						.findViewById(R.id.item_infolder_iv2);
				holdView1.itemIvs[3] = (ImageView) convertView
						.findViewById(R.id.item_infolder_iv3);
				holdView1.titleTv = (TextView) convertView
						.findViewById(R.id.item_title_tv);
				// The folder layout reuses the date and read ids for its count line and its
				// subscription-date line.
				holdView1.countTv = (TextView) convertView
						.findViewById(R.id.item_date_tv);
				holdView1.dingyueDateTv = (TextView) convertView
						.findViewById(R.id.item_read_tv);
				convertView.setTag(holdView1);
				break;
			case 2:
				convertView = getInflater().inflate(
						R.layout.item_bookself_folder_add, null);
				holdView2 = new HoldView2();
				holdView2.parantRl = (RelativeLayout) convertView
						.findViewById(R.id.item_parant_rl2);
				holdView2.itemIv = (ImageView) convertView
						.findViewById(R.id.item_iv);
				holdView2.titleTv = (TextView) convertView
						.findViewById(R.id.item_title_tv);
				convertView.setTag(holdView2);
				break;
			default:
				break;
			}
		} else {
			switch (type) {
			case 0:
				holdView0 = (HoldView0) convertView.getTag();
				break;
			case 1:
				holdView1 = (HoldView1) convertView.getTag();
				break;
			case 2:
				holdView2 = (HoldView2) convertView.getTag();
				break;
			default:
				break;
			}
		}
		// Every visibility and text is reset on each bind, because a recycled view may still show
		// the state of another item.
		OfflineMagSubBean item = getItem(position);
		switch (type) {
		case 0:
			BitmapLoadUtil.display(holdView0.itemIv, item.thumbnailURL);
			holdView0.titleTv.setText(item.title);
			holdView0.dateTv.setText(item.issue);
			holdView0.pressView.setVisibility(View.VISIBLE);
			holdView0.deleteIv.setVisibility(View.INVISIBLE);
			holdView0.pointIv.setVisibility(View.INVISIBLE);

			// The update point shows only for magazines (fileType 1) with notifyUpdate 1 and
			// subscription 0 whose fileId differs from newestMagId; for example, fileId "a" with
			// newestMagId "b" shows it.
			if (showUpdatePoint
					&& item.fileType == 1
					&& !item.fileId.equals(item.newestMagId)
					&& item.notifyUpdate == 1 && item.subscription == 0) {
				holdView0.pointIv.setVisibility(View.VISIBLE);
			}

			// An item with twRead 1 has a second download, the "tw" copy, with its own path, size
			// and state_tuwen; when state_tuwen is -1 the row uses the main file fields instead.
			if (item.twRead == 1) {
				if (item.state_tuwen != -1) {
					// These tags are the listener's key plus "pre" or "date"; the tw task key is
					// "tw"+fileId, and findViewWithTag only finds the row if these strings match
					// exactly.
					holdView0.pressView.setTag("tw" + item.fileId + "pre");
					holdView0.readTv.setTag("tw" + item.fileId + "date");
					int progress = getProgressValue(item.path_tuwen,
							item.filesize_tuwen);
					holdView0.pressView.setProgress(progress);

					// State 1 shows down_ing with the percentage, 0 shows down_pasue and 3 shows
					// down_wait. Any other value, such as 2, shows the read percentage and hides
					// the progress bar.
					if (item.state_tuwen == 1) {
						holdView0.readTv.setText(getContext().getResources()
								.getString(R.string.down_ing, progress));
					} else if (item.state_tuwen == 0) {
						holdView0.readTv.setText(getContext().getResources()
								.getString(R.string.down_pasue));
					} else if (item.state_tuwen == 3) {
						holdView0.readTv.setText(getContext().getResources()
								.getString(R.string.down_wait));
					} else {
						holdView0.readTv.setText(getContext().getResources()
								.getString(R.string.has_read)
								+ ":" + item.readProgress_tuwen + "%");
						holdView0.pressView.setVisibility(View.GONE);
					}

				} else {
					int progress = getProgressValue(item.path, item.fileSize);
					holdView0.pressView.setProgress(progress);
					holdView0.pressView.setTag(item.fileId + "pre");
					holdView0.readTv.setTag(item.fileId + "date");

					// For state -1 the tags switch to the tw form, because a tap on this row
					// starts the tw task (see ItemOnClick), and that task's callbacks must reach
					// these views.
					if (item.state == -1) {
						holdView0.pressView.setTag("tw" + item.fileId + "pre");
						holdView0.readTv.setTag("tw" + item.fileId + "date");

						holdView0.readTv.setText(getContext().getResources()
								.getString(R.string.down_no));

					} else if (item.state == 1) {
						holdView0.readTv.setText(getContext().getResources()
								.getString(R.string.down_ing, progress));

					} else if (item.state == 0) {
						holdView0.readTv.setText(getContext().getResources()
								.getString(R.string.down_pasue));

					} else if (item.state == 3) {
						holdView0.readTv.setText(getContext().getResources()
								.getString(R.string.down_wait));

					} else {
						// For a finished main file the read percentage comes from PDFReadLib by
						// fileId, while the tw branch above uses readProgress_tuwen from the bean.
						holdView0.readTv.setText(getContext().getResources()
								.getString(R.string.has_read)
								+ ":"
								+ PDFReadLib.getPdfReadProgress(getContext(),
										item.fileId) + "%");
						holdView0.pressView.setVisibility(View.GONE);
					}

				}

			} else {
				// Without tw reading, only the main file's path, size and state drive the label,
				// using the same state-to-text mapping.
				int progress = getProgressValue(item.path, item.fileSize);
				holdView0.pressView.setProgress(progress);
				holdView0.pressView.setTag(item.fileId + "pre");
				holdView0.readTv.setTag(item.fileId + "date");

				if (item.state == -1) {
					holdView0.readTv.setText(getContext().getResources()
							.getString(R.string.down_no));

				} else if (item.state == 1) {
					holdView0.readTv.setText(getContext().getResources()
							.getString(R.string.down_ing, progress));

				} else if (item.state == 0) {
					holdView0.readTv.setText(getContext().getResources()
							.getString(R.string.down_pasue));

				} else if (item.state == 3) {
					holdView0.readTv.setText(getContext().getResources()
							.getString(R.string.down_wait));

				} else {
					holdView0.pressView.setVisibility(View.GONE);
					holdView0.readTv.setText(getContext().getResources()
							.getString(R.string.has_read)
							+ ":"
							+ PDFReadLib
									.getPdfReadProgress(getContext(), item.fileId)
							+ "%");
				}
			}
			// 设置点击事件和长按事件

			if (isEdit) {
				// In edit mode only the delete icon responds; the cell click is removed, so a tap
				// cannot start a download or open the reader.
				holdView0.deleteIv.setVisibility(View.VISIBLE);
				// statusTv is null here; ItemOnClick uses it only in the item_parant_rl0 branch,
				// which a delete-icon click never reaches.
				holdView0.deleteIv.setOnClickListener(new ItemOnClick(null,
						item));
				holdView0.parantRl.setOnClickListener(null);
			} else {
				holdView0.deleteIv.setOnClickListener(null);
				holdView0.parantRl.setOnClickListener(new ItemOnClick(
						holdView0.readTv, item));
			}
			// The long click stays attached in both modes, so a long press still works while
			// editing.
			holdView0.parantRl.setOnLongClickListener(new ItemOnLongClick(
					item, position));
			break;
		case 1:
			// The folder count is queried from the database on every bind rather than read from
			// the bean.
			int count = dbDao.getMagCountInFolder(item.folderId);
			holdView1.itemIvs[0].setVisibility(View.GONE);
			holdView1.itemIvs[1].setVisibility(View.GONE);
			holdView1.itemIvs[2].setVisibility(View.GONE);
			holdView1.itemIvs[3].setVisibility(View.GONE);
			holdView1.deleteIv.setVisibility(View.INVISIBLE);
			holdView1.pointIv.setVisibility(View.INVISIBLE);

			holdView1.titleTv.setText(item.folderName);
			holdView1.countTv.setText("");
			holdView1.dingyueDateTv.setText("");
			// Covers and count text are filled only when the folder holds at least one item;
			// otherwise all four slots stay hidden and the lines stay empty.
			if (count >= 1) {
				List<OfflineMagSubBean> items = dbDao
						.getOffmagzinesByFolderId(item.folderId, 3);
				// At most four covers are shown, fewer if the query returned fewer, so itemIvs is
				// never indexed past 3.
				int size = Math.min(items.size(), 4);
				for (int i = 0; i < size; i++) {
					holdView1.itemIvs[i].setVisibility(View.VISIBLE);
					BitmapLoadUtil.display(holdView1.itemIvs[i],
							items.get(i).thumbnailURL);
				}
				// 将显示数量和“更新”状态隔开
				if (item.folderType == 1) {
					// For folderType 1 the shown count is one less than the database count; for
					// example, 5 becomes "共4本".
					int temp = count - 1;
					holdView1.countTv.setText("共" + temp + "本");
				} else {
					holdView1.countTv.setText("共" + count + "期");

					// For other folder types the first preview item stands for the folder: its
					// update fields decide the point, and if its subscription is 1 its
					// subscriptionTime fills the date line.
					OfflineMagSubBean bean = items.get(0);
					if (showUpdatePoint
							&& !bean.fileId.equals(bean.newestMagId)
							&& bean.notifyUpdate == 1 && bean.subscription == 0) {
						holdView1.pointIv.setVisibility(View.VISIBLE);
					}
					if (bean.subscription == 1) {
						holdView1.dingyueDateTv.setText(bean.subscriptionTime);
					}
				}

			}
			// 设置点击事件和长按事件

			if (isEdit) {
				holdView1.deleteIv.setVisibility(View.VISIBLE);
				holdView1.deleteIv.setOnClickListener(new ItemOnClick(null,
						item));
				holdView1.parantRl.setOnClickListener(null);
			} else {
				holdView1.deleteIv.setOnClickListener(null);
				holdView1.parantRl
						.setOnClickListener(new ItemOnClick(null, item));
			}
			holdView1.parantRl.setOnLongClickListener(new ItemOnLongClick(
					item, position));
			break;

		case 2:
			// The add tile only gets a click listener; its image and title stay as inflated.
			holdView2.parantRl
					.setOnClickListener(new ItemOnClick(null, null));
			break;
		default:
			break;
		}
		return convertView;
	}

	/**
	 * One listener per bound row holds the bean and, for single items, the status label. onClick
	 * dispatches on the id of the clicked view, so one class serves single cells, delete icons,
	 * folder cells and the add tile.
	 */
	class ItemOnClick implements View.OnClickListener {
		OfflineMagSubBean item;
		TextView statusTv;

		public ItemOnClick(TextView statusTv, OfflineMagSubBean item) {
			this.item = item;
			this.statusTv = statusTv;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.item_parant_rl0:// 0type
				// A started or resumed download is stored as 3 unless fManager.getStartDown() is
				// true, in which case 1 is stored; the label shows down_wait either way.
				int state = 3;
				if (fManager.getStartDown()) {
					state = 1;
				}

				// Each state's tap matches what getView shows: 1 or 3 cancels and stores 0, 0
				// restarts, -1 starts, and any other state opens the reader.
				if (item.twRead == 1) {
					if (item.state_tuwen != -1) {
						if (item.state_tuwen == 1 || item.state_tuwen == 3) {
							fManager.cancelTask("tw" + item.fileId);
							// The bean and the database get the same new state, and the label is
							// set by hand because no rebind happens here.
							dbDao.updateOfflineMagSubeanById(item.fileId, 0,
									true);
							updateOfflineBeanToView(item.fileId, 0, true);
							statusTv.setText(getContext().getResources()
									.getString(R.string.down_pasue));

						} else if (item.state_tuwen == 0) {
							fManager.startTask("tw" + item.fileId);
							updateOfflineBeanToView(item.fileId, state, true);
							dbDao.updateOfflineMagSubeanById(item.fileId,
									state, true);

							statusTv.setText(getContext().getResources()
									.getString(R.string.down_wait));

						} else {
							// The same test as the update point in getView, so opening a row that
							// showed the point also passes newestMagId and clears notify for the
							// whole superId.
							boolean noteUdate = false;
							if (showUpdatePoint
									&& item.fileType == 1
									&& !item.fileId.equals(item.newestMagId)
									&& item.notifyUpdate == 1
									&& item.subscription == 0) {

								noteUdate = true;
							}

							if (noteUdate) {
								// 聚星阅读器打开方式
								OpenTargetActivityUtils
										.openJXOffLineSweepReaderActivity(
												getContext(), item.fileId,
												item.newestMagId, item.title,
												item.folderId);

								dbDao.setNotifyUpdateBySuperId(item.superId,
										false);
							} else {
								// 单本不更新
								// 聚星阅读器打开方式
								OpenTargetActivityUtils
										.openJXOffLineSweepReaderActivity(
												getContext(), item.fileId, "",
												"", item.folderId);

							}

							// After opening, the folder read time and the item's createDate are
							// both stamped with the current milliseconds as text.
							dbDao.updateFolderReadTime(item.folderId,
									System.currentTimeMillis() + "");
							// 改变期刊创建时间（将点击的期刊创建时间改为最新操作时间）
							dbDao.updatecreateDate(item.fileId,
									System.currentTimeMillis() + "");
						}
					} else {
						if (item.state == -1) {

							// With both states -1, the tw task is started and its state is stored
							// in state_tuwen, matching the tw tags getView set for this case.
							fManager.startTask("tw" + item.fileId);
							updateOfflineBeanToView(item.fileId, state, true);
							dbDao.updateOfflineMagSubeanById(item.fileId,
									state, true);

							statusTv.setText(getContext().getResources()
									.getString(R.string.down_wait));

						} else if (item.state == 1 || item.state == 3) {
							// The main file uses the bare fileId as its task key and isTw false,
							// so state rather than state_tuwen changes.
							fManager.cancelTask(item.fileId);
							updateOfflineBeanToView(item.fileId, 0, false);
							dbDao.updateOfflineMagSubeanById(item.fileId, 0,
									false);
							statusTv.setText(getContext().getResources()
									.getString(R.string.down_pasue));

						} else if (item.state == 0) {
							fManager.startTask(item.fileId);
							updateOfflineBeanToView(item.fileId, state, false);
							dbDao.updateOfflineMagSubeanById(item.fileId,
									state, false);

							statusTv.setText(getContext().getResources()
									.getString(R.string.down_wait));

						} else {
							boolean noteUdate = false;
							if (showUpdatePoint
									&& item.fileType == 1
									&& !item.fileId.equals(item.newestMagId)
									&& item.notifyUpdate == 1
									&& item.subscription == 0) {

								noteUdate = true;
							}

							if (noteUdate) {
								// The reader gets the local path, the tw flag, superId and the
								// user id from AppPreferences; when no update is pending, an empty
								// string replaces newestMagId.
								ReaderFacade.openMuPdf(
										getContext(),
										item.fileId,
										item.title,
										item.path,
										true,
										item.newestMagId,
										item.twRead == 1,
										item.superId,
										AppPreferences
												.getUserId(getContext()));

								dbDao.setNotifyUpdateBySuperId(item.superId,
										false);
							} else {
								ReaderFacade.openMuPdf(
										getContext(),
										item.fileId,
										item.title,
										item.path,
										true,
										"",
										item.twRead == 1,
										item.superId,
										AppPreferences
												.getUserId(getContext()));

							}

							dbDao.updateFolderReadTime(item.folderId,
									System.currentTimeMillis() + "");
							// 改变期刊创建时间（将点击的期刊创建时间改为最新操作时间）
							dbDao.updatecreateDate(item.fileId,
									System.currentTimeMillis() + "");
						}

					}

				} else {
					if (item.state == -1) {

						fManager.startTask(item.fileId);
						updateOfflineBeanToView(item.fileId, state, false);
						dbDao.updateOfflineMagSubeanById(item.fileId, state,
								false);

						statusTv.setText(getContext().getResources().getString(
								R.string.down_wait));

					} else if (item.state == 1 || item.state == 3) {
						fManager.cancelTask(item.fileId);
						updateOfflineBeanToView(item.fileId, 0, false);
						dbDao.updateOfflineMagSubeanById(item.fileId, 0, false);
						statusTv.setText(getContext().getResources().getString(
								R.string.down_pasue));

					} else if (item.state == 0) {
						fManager.startTask(item.fileId);
						updateOfflineBeanToView(item.fileId, state, false);
						dbDao.updateOfflineMagSubeanById(item.fileId, state,
								false);

						statusTv.setText(getContext().getResources().getString(
								R.string.down_wait));

					} else {
						boolean noteUdate = false;
						if (showUpdatePoint
								&& item.fileType == 1
								&& !item.fileId.equals(item.newestMagId)
								&& item.notifyUpdate == 1
								&& item.subscription == 0) {

							noteUdate = true;
						}

						if (noteUdate) {
							ReaderFacade.openMuPdf(getContext(),
									item.fileId, item.title, item.path, true,
									item.newestMagId, item.twRead == 1,
									item.superId,
									AppPreferences.getUserId(getContext()));
							dbDao.setNotifyUpdateBySuperId(item.superId, false);
						} else {
							ReaderFacade.openMuPdf(getContext(),
									item.fileId, item.title, item.path, true,
									"", item.twRead == 1, item.superId,
									AppPreferences.getUserId(getContext()));
						}

						dbDao.updateFolderReadTime(item.folderId,
								System.currentTimeMillis() + "");
						// 改变期刊创建时间（将点击的期刊创建时间改为最新操作时间）
						dbDao.updatecreateDate(item.fileId,
								System.currentTimeMillis() + "");
					}
				}

				break;
			case R.id.item_delete_iv:// 删除操作
				// The confirmation text for a single item (viewType 0) differs from the folder
				// text; both insert folderName.
				String conten = "";
				if (item.viewType == 0) {
					conten = "确定要删除" + item.folderName + "吗？";
				} else {
					conten = "确定要删除" + item.folderName + "及里面的所有文件吗？";
				}
				// leftClick runs the background delete; rightClick only closes with no action.
				dialogUtil.showDialog(conten, "确定", "取消",
						new PublicDialogUtil.BtnClick() {
							@Override
							public void rightClick() {
							}

							@Override
							public void leftClick() {
								deleteOffline(item);
							}
						});
				break;

			case R.id.item_parant_rl1:// 1type
				// newestMagId stays null unless the folder is type 0 and its first item passes the
				// update test; in that case notify is cleared for item.superId before the folder
				// screen opens with that id.
				List<OfflineMagSubBean> items = dbDao
						.getOffmagzinesByFolderId(item.folderId, 3);
				String newestMagId = null;
				if (!items.isEmpty()) {
					OfflineMagSubBean bean = items.get(0);
					if (showUpdatePoint
							&& item.folderType == 0
							&& !bean.fileId.equals(bean.newestMagId)
							&& bean.notifyUpdate == 1 && bean.subscription == 0) {
						newestMagId = bean.newestMagId;
					}
				}
				if (!TextUtils.isEmpty(newestMagId)) {
					dbDao.setNotifyUpdateBySuperId(item.superId, false);
				}
				OpenTargetActivityUtils.openFolderActivity(getContext(), item, newestMagId);
				break;
			case R.id.item_parant_rl2:// 2type
				// A new folder record gets the current milliseconds as folderId and their negation
				// as readTime; for example, 1000 gives folderId "1000" and readTime "-1000". It
				// has folderType 1 and no fileId.
				OfflineMagSubBean bean = new OfflineMagSubBean();
				bean.folderName = "未命名";
				bean.folderId = System.currentTimeMillis() + "";
				bean.readTime = -System.currentTimeMillis() + "";
				bean.folderType = 1;
				dbDao.saveOfflineMagSubBean(bean);
				noteRereshData();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Each callback posts its work to handler. Keys are either fileId or "tw"+fileId, and row
	 * views are found by the key plus "pre" or "date".
	 */
	private class MIFileDownManager implements
			FileDownManager.IFileDownManager {
		// 修改状态
		@Override
		public void changeStatus(final String key, final int status) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// A tw key updates state_tuwen of the bean whose fileId remains after "tw" is
					// removed; any other key updates state.
					if (key.startsWith("tw")) {
						updateOfflineBeanToView(key.replace("tw", ""), status,
								true);
					} else {
						updateOfflineBeanToView(key, status, false);
					}

					// Only a row on screen has a view with this tag; otherwise the lookup returns
					// null and only the bean changes.
					TextView statusTv = (TextView) griview
							.findViewWithTag(key + "date");
					if (statusTv != null) {
						// Statuses 1 and 3 both show the waiting text, and getProgress replaces it
						// as soon as progress arrives. Status 2 shows read 0% and hides the bar.
						if (status == 1 || status == 3) {
							statusTv.setText(getContext().getResources()
									.getString(R.string.down_wait));
						} else if (status == 0) {
							statusTv.setText(getContext().getResources()
									.getString(R.string.down_pasue));
						} else if (status == 2) {
							statusTv.setText(getContext().getResources()
									.getString(R.string.has_read)
									+ ":0%");
							DownloadImageView div = (DownloadImageView) griview
									.findViewWithTag(key + "pre");
							if (div != null) {
								div.setVisibility(View.GONE);
							}
						}
					}
				}
			});

		}

		@Override
		public void getProgress(final String key, final int progress,
				final String tsize) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Progress updates only the views; the bean's state is left as it was.
					DownloadImageView div = (DownloadImageView) griview
							.findViewWithTag(key + "pre");
					if (div != null) {
						div.setProgress(progress);
					}
					TextView statusTv = (TextView) griview
							.findViewWithTag(key + "date");
					if (statusTv != null) {
						statusTv.setText(getContext().getResources().getString(
								R.string.down_ing, progress));
					}
				}
			});
		}

		@Override
		public void loadError(final String key, final String tsize) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// A failed download is stored as 0, so the row reads as paused and a tap
					// resumes it.
					if (key.startsWith("tw")) {
						updateOfflineBeanToView(key.replace("tw", ""), 0, true);
					} else {
						updateOfflineBeanToView(key, 0, false);
					}

					TextView statusTv = (TextView) griview
							.findViewWithTag(key + "date");
					if (statusTv != null) {
						statusTv.setText(getContext().getResources().getString(
								R.string.down_pasue));
					}
				}
			});
		}
	}

	/**
	 * 更新列表中对象信息
	 * 
	 * @param key
	 */
	public void updateOfflineBeanToView(String key, int status, boolean isTw) {
		// Every bean whose fileId equals key is changed, and beans with an empty fileId, such as
		// folders and the add tile, are skipped. The change is in memory only and shows at the
		// next bind.
		if (getItems() == null) {
			return;
		}
		for (OfflineMagSubBean osb : getItems()) {
			if (!TextUtils.isEmpty(osb.fileId)) {
				if (osb.fileId.equals(key)) {
					if (isTw) {// 图文阅读
						osb.state_tuwen = status;
					} else {
						osb.state = status;
					}
				}
			}
		}
	}

	/**
	 * onLongClick returns false, so the long click is never reported as consumed.
	 */
	class ItemOnLongClick implements View.OnLongClickListener {
		OfflineMagSubBean item;
		int position;

		public ItemOnLongClick(OfflineMagSubBean item, int position) {
			this.item = item;
			this.position = position;
		}

		@Override
		public boolean onLongClick(View v) {
			switch (v.getId()) {
			case R.id.item_parant_rl0:// 0type
				// The first long press turns on edit mode; when dragging is off, the grid also
				// gets setNeedNoteFigerUp(false).
				if (!isEdit) {
					doEdit(true);
					noteDoEdit(true);
					if (!canDrag) {
						((BookselfGridView) griview).setNeedNoteFigerUp(false);
					}
				}
				// With dragging on, the bean and the cell are remembered and the cell is hidden;
				// showDragView shows it again, and moveToTarget's move-out path reads dragItem.
				if (canDrag) {
					dragItem = item;
					dragView = v;
					v.setVisibility(View.INVISIBLE);
					((BookselfGridView) griview).setOnItemLongClick(position,
							autoScroll);
				}
				break;
			// A long press on a folder only enters edit mode and always sets
			// setNeedNoteFigerUp(false); folders never start a drag.
			case R.id.item_parant_rl1:// 1type
				if (!isEdit) {
					doEdit(true);
					noteDoEdit(true);
					((BookselfGridView) griview).setNeedNoteFigerUp(false);
				}
				break;
			default:
				break;
			}
			return false;
		}
	}

	/**
	 * Child views of a single-item cell, stored as its tag.
	 */
	class HoldView0 {
		RelativeLayout parantRl;
		ImageView itemIv;
		TextView titleTv;
		TextView dateTv;
		TextView readTv;
		ImageView deleteIv;
		ImageView pointIv;
		DownloadImageView pressView;
	}

	/**
	 * Child views of a folder cell; the array holds the four cover slots.
	 */
	class HoldView1 {
		RelativeLayout parantRl;
		ImageView[] itemIvs = new ImageView[4];
		TextView titleTv;
		TextView countTv;
		TextView dingyueDateTv;
		ImageView deleteIv;
		ImageView pointIv;
	}

	class HoldView2 {
		RelativeLayout parantRl;
		ImageView itemIv;
		TextView titleTv;
	}

	/**
	 * The delete runs on an AsyncTask: a loading popup shows before it starts and hides when it
	 * finishes or is cancelled, then noteRereshData runs on the main thread. A folder is removed
	 * by passing each record from getAllOffmagzinesByFolderId through delete.
	 */
	private void deleteOffline(final OfflineMagSubBean bean) {
		AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				popupWindowUtilt.showLoadingPw();
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
				popupWindowUtilt.hideLoadingPw();
			}

			@Override
			protected Integer doInBackground(Void... params) {
				// 首先将该bean删除！
				if (bean.viewType == 0) {// 单独一个期刊
					delete(bean);
				} else {// 文件夹
					List<OfflineMagSubBean> beans = dbDao
							.getAllOffmagzinesByFolderId(bean.folderId, 0);
					for (OfflineMagSubBean b : beans) {
						delete(b);
					}
				}
				return 0;
			}

			@Override
			protected void onPostExecute(Integer integer) {
				super.onPostExecute(integer);
				popupWindowUtilt.hideLoadingPw();
				noteRereshData();
			}

		};
		task.execute();
	}

	/**
	 * A bean without a fileId is a folder record and is deleted by folderId. Otherwise magazines
	 * (fileType 1) and documents (fileType 2) drop unfinished tasks and local files, and the row
	 * is always deleted by fileId.
	 */
	private void delete(OfflineMagSubBean bean) {
		if (TextUtils.isEmpty(bean.fileId)) {
			dbDao.deleteOfflineByFolderId(bean.folderId);
		} else {
			if (bean.fileType == 1) {
				// 杂志
				if (bean.state != 2) {// 如果未下载完成，删除下载记录！
					// The task is removed from the list and cancelled only when state is not 2;
					// for state 2 no task work is done.
					fManager.removeListTask(bean.fileId);
					fManager.cancelTask(bean.fileId);
				}
				// 删除本地文件
				File file = new File(bean.path);
				if (file.exists()) {
					// The whole parent directory of the file is deleted, not just the file, and
					// the PDF record is cleared only if the file existed.
					fileHandler.delete(file.getParent());

					PDFReadLib.clearPdfRecord(getContext(), bean.fileId);
				}
				if (bean.twRead == 1) {
					if (bean.state_tuwen != 2) {// 如果图文未下载完成，删除图文下载记录！
						fManager.removeListTask("tw" + bean.fileId);
						fManager.cancelTask("tw" + bean.fileId);
					}
					// 删除本地文件
					File file1 = new File(
							AppStorage.getArticleDataPath("tw"
									+ bean.fileId));

					if (file1.exists()) {
						fileHandler.delete(file1.getParent());
					}
				}
			} else if (bean.fileType == 2) {
				// 文档
				if (bean.state != 2) {// 如果未下载完成，删除下载记录
					fManager.removeListTask(bean.fileId);
					fManager.cancelTask(bean.fileId);
				}
				// 删除本地文件
				File file2 = new File(bean.path);
				if (file2.exists()) {
					fileHandler.delete(file2.getParent());

					PDFReadLib.clearPdfRecord(getContext(), bean.fileId);
				}
			}
			// The database row is deleted even when no local file was found, and for any fileType.
			dbDao.deleteOfflineMagSubBeanById(bean.fileId);
		}

	}

	/**
	 * 拖动数据的时候，拖动的对象被隐藏，需要在拖动结束后显示拖动的对象
	 */
	public void showDragView() {
		// dragView is set only by a long press on a single item while canDrag is true, so that
		// must happen before this is called.
		dragView.setVisibility(View.VISIBLE);
	}

	/**
	 * FileUtils.usagePercent turns the on-disk size at path and the expected fileSize into the int
	 * used for the progress view and the down_ing text.
	 */
	private int getProgressValue(String path, long fileSize) {
		long curr = FileUtils.getFileSize(path);
		int progress = FileUtils.usagePercent(curr, fileSize);
		return progress;
	}

	// 是否是可以编辑的模式
	public void doEdit(boolean isEdit) {
		// notifyDataSetChanged rebinds every visible cell, so delete icons and click listeners
		// follow the new mode.
		this.isEdit = isEdit;
		notifyDataSetChanged();
	}

	// 触屏结束，若处于编辑模式则退出编辑
	public void noteFigerUp() {
		// Edit mode is left only when it is on, so repeated finger-up events change nothing.
		if (isEdit) {
			doEdit(false);
			noteDoEdit(false);
		}
	}

	/**
	 * @param fromPostion
	 *            传递进来的数据位置
	 * @param toPosition
	 *            进入的位置
	 * @param isMoveOut
	 *            移动到out
	 */
	public void moveToTarget(int fromPostion, int toPosition, boolean isMoveOut) {
		// Dragging out moves dragItem into a folder named by its own title: magazines use superId
		// as the folder id, other types a new milliseconds string, with folder type 0. Its read
		// time is then set to now.
		if (isMoveOut) {
			if (dragItem.fileType == 1) {
				dbDao.updateMagFolderByFileId(dragItem.fileId, dragItem.title,
						dragItem.superId, 0);
			} else {
				dbDao.updateMagFolderByFileId(dragItem.fileId, dragItem.title,
						System.currentTimeMillis() + "", 0);
			}
			dbDao.updateReadTime(dragItem.fileId, System.currentTimeMillis()
					+ "");
			finishActivity();
		} else {
			// Out-of-range targets are ignored, and a target with folderType 0 refuses the drop.
			if (toPosition < 0 || toPosition >= getCount())
				return;
			OfflineMagSubBean toItem = getItem(toPosition);
			if (toItem.folderType == 0) {
				return;
			}
			// fromItem is looked up by position, not taken from dragItem. It takes the target's
			// folder name, id and type, and copies the target's readTime.
			OfflineMagSubBean fromItem = getItem(fromPostion);
			// 将数据库的book绑定到toItem的folder里面
			dbDao.updateMagFolderByFileId(fromItem.fileId, toItem.folderName,
					toItem.folderId, toItem.folderType);
			dbDao.updateReadTime(fromItem.fileId, toItem.readTime);

			noteRereshData();
		}
	}

}
