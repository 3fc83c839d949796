/*
 * Shows the offline items stored in one folder and lets the user reorder, search, download, move
 * and delete them. The folder id and title come from the fragment arguments. Items are read from
 * the database through refreshData, which is reached from flushData after setup, after a sort
 * choice or move, and when the fragment is shown again. flushData also attaches the download
 * listener while the fragment is visible and detaches it while hidden. Deletes cancel any pending
 * downloads, remove files and database rows on an AsyncTask, then reload the list. Moves rewrite
 * each item's folder in the database from a dialog that lists the folders.
 */
package com.bratevel.phone.fragment.bookself;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.bratevel.com.common.loadbitmap.BitmapLoadUtil;
import com.bratevel.common.db.DBHanlderDao;
import com.bratevel.common.download.FileDownManager;
import app.fileutil.FileHelper;
import app.offline.adapter.BaseItemAdapter;
import com.bratevel.phone.R;
import com.bratevel.phone.activity.CreateFolderActivity;
import com.bratevel.phone.adapter.BookseflAdapter;
import com.bratevel.phone.base.BaseFragment;
import com.bratevel.phone.bean.FolderBean;
import com.bratevel.phone.bean.OfflineMagSubBean;
import com.bratevel.phone.util.AppStorage;
import com.bratevel.phone.util.DownloadDialogUtit;
import com.bratevel.phone.util.AppPreferences;
import com.bratevel.phone.util.PublicDialogUtil;
import com.bratevel.phone.util.SearchDialog;
import com.bratevel.pdfreadlib.utils.ToastUtil;
import com.bratevel.special.swipemenulistview.SwipeMenu;
import com.bratevel.special.swipemenulistview.SwipeMenuCreator;
import com.bratevel.special.swipemenulistview.SwipeMenuItem;
import com.bratevel.special.swipemenulistview.SwipeMenuListView;
import com.bratevel.special.swipemenulistview.SwipeMenuListView.OnMenuItemClickListener;
import com.bratevel.special.swipemenulistview.SwipeMenuView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Subclasses supply navigation back and the search screen. The fragment reads "folderId" and
 * "title" from its arguments Bundle in initDataBeforeView, so it must be created with that Bundle
 * set.
 */
public abstract class OfflineInFolerFragment extends BaseFragment {

	private TextView editTv;
	/**
	 * Visible only in edit mode; doEditClick toggles it together with the edit label.
	 */
	CheckBox checkallCb;

	private ImageView titleFolderIv;
	private TextView titleMiddleTv;
	private ImageView titleDownloadIv;// 下载 按钮
	private ImageView titleSearchIv;// 搜索 按钮
	private View titleV;
	/**
	 * Hidden by refreshData whenever the folder holds no items, so edit mode cannot be entered on
	 * an empty list.
	 */
	private View topEditLl;// 编辑 选项布局

	private View bottomLineV;
	private SwipeMenuListView bookselfLv;
	private OfflineInFolerFragment.FolderAdapter folderAdapter;

	/**
	 * A new dialog is built on each showMoveDialog call; FolderAdapter dismisses it after a move
	 * and onActivityResult refreshes it only while it is showing.
	 */
	Dialog moveDialog;

	/**
	 * Sent to the database as a string, for example 7 becomes "7" in getOffmagzinesByFolderId.
	 */
	private int folderId;
	private String title;// 标题

	public OfflineInFolerFragment() {

	}

	/**
	 * Bound to the looper of the thread that constructs the fragment; download callbacks are
	 * posted here so their handling leaves the download manager's thread.
	 */
	Handler myhander = new Handler();

	/**
	 * Shared by batch and single deletes; doDeleteTask cancels the previous task before replacing
	 * it, doItemDeleteTask replaces it without cancelling.
	 */
	private AsyncTask<Void, Void, Void> deleteTask;

	private OfflineInFolerFragment.MyFileManagerIpmt fIpmt;
	private FileDownManager fManager;
	private FileHelper fileHandler = new FileHelper();
	/**
	 * Matches the result of CreateFolderActivity in onActivityResult.
	 */
	private final int REQUESTCODE = 10000;
	/**
	 * One-shot skip flag: set false when the create-folder activity starts, so the next
	 * refreshData call does nothing except set it back to true.
	 */
	private boolean isRefresh = true;// 是否需要刷新

	// 删除文件
	final void delete(OfflineMagSubBean offmegazine) {
		// Runs on a background thread from the delete tasks. Type 1 may own a second "tw" download
		// besides the main file; type 2 owns only the main file; any other type only loses its
		// database row.
		int fileType = offmegazine.fileType;
		if (fileType == 1) {
			// When state is not 2, the download task keyed by fileId is taken out of the manager's
			// list and cancelled before its files are removed.
			if (offmegazine.state != 2) {
				fManager.removeListTask(offmegazine.fileId);
				fManager.cancelTask(offmegazine.fileId);
			}
			File pdf = new File(offmegazine.path);
			if (pdf.exists()) {
				// Deletes the whole parent directory, not just the file: for a path ending in
				// "/123/a.pdf" the "/123" directory goes.
				fileHandler.deleteRecursive(pdf.getParent());
			}
			if (offmegazine.twRead == 1) {
				if (offmegazine.state_tuwen != 2) {
					// The second download is keyed by "tw" plus the file id, so fileId "55" uses
					// the key "tw55" both here and for the data path below.
					fManager.removeListTask("tw"
							+ offmegazine.fileId);
					fManager.cancelTask("tw"
							+ offmegazine.fileId);
				}
				File tw = new File(AppStorage.getArticleDataPath("tw" + offmegazine.fileId));
				if (tw.exists()) {
					fileHandler.deleteRecursive(tw.getParent());
				}
			}
		} else if (fileType == 2) {
			if (offmegazine.state != 2) {
				fManager.removeListTask(offmegazine.fileId);
				fManager.cancelTask(offmegazine.fileId);
			}
			File pdf = new File(offmegazine.path);
			if (pdf.exists()) {
				fileHandler.deleteRecursive(pdf.getParent());
			}
		}
		// Row removal happens last and for every file type, even when no file existed on disk.
		dbDao.deleteOfflineMagSubBeanById(offmegazine.fileId);
	}

	DBHanlderDao dbDao;

	// 批量删除文件
	final void doDeleteTask(final List<OfflineMagSubBean> list) {
		// An empty selection only shows a prompt; no task is started.
		if (list.isEmpty()) {
			ToastUtil.show(act, R.string.st_please_select);
			return;
		}
		// Cancels a task that may still be running so two batch deletes do not work on the same
		// selection at once.
		if (deleteTask != null) {
			deleteTask.cancel(true);
		}
		deleteTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				for (OfflineMagSubBean magSubBean : list) {
					// The list is usually the adapter's live selection, read here off the main
					// thread and cleared only in onPostExecute.
					delete(magSubBean);
				}
				return null;
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
				// Without this the progress indicator would stay up after a cancel.
				hideLoadProgress();
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				hideLoadProgress();
				// Reattaches the download listener and reloads the folder; list.clear() then
				// empties the passed list as well, in case refreshData was skipped by isRefresh.
				flushData(false);
				list.clear();
				hideDeleteMovePw();
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showLoadProgress();
			}

		};
		deleteTask.execute();
	}

	DownloadDialogUtit downloadDialogUtit;
	SearchDialog searchUtil;
	/**
	 * 点击事件
	 * */
	private View.OnClickListener MyOnCliCk = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Dispatches by view id; tapping the title text opens the sort popup rather than
			// renaming anything.
			switch (v.getId()) {
			case R.id.infile_title_folder_iv:// 返回按钮
				goBack();
				break;
			case R.id.infile_title_folder_tv:// 标题
				showOrderPw();
				break;
			case R.id.infile_title_download_iv:// 下载按钮
				downloadDialogUtit.showDownloadDialog();
				break;
			case R.id.infile_title_search_iv:// 检索按钮
				searchUtil.show();
				break;
			case R.id.infile_top_edit_tv:// 编辑按钮
				doEditClick();
				break;
			default:
				break;
			}
		}
	};

	BookseflAdapter adapter;
	PublicDialogUtil publicDialog;

	// 切换编辑状态
	final void doEditClick() {
		// Passes the old mode to setSmoothAble: entering edit mode (false) disables swipe menus,
		// leaving it (true) enables them again.
		boolean isEdit = adapter.isEdit();
		if (isEdit) {// 已经是编辑了，点击之后编辑图片改变
			editTv.setText(R.string.st_edit);
			checkallCb.setVisibility(View.GONE);
		} else {
			editTv.setText(R.string.st_cancel);
			checkallCb.setVisibility(View.VISIBLE);
		}
		bookselfLv.setSmoothAble(isEdit);
		adapter.setEdit(!isEdit);
	}

	// 删除单个item
	final void doItemDelete(final OfflineMagSubBean item) {
		// Removes the row from the adapter at once so the list updates before the background
		// delete finishes.
		if(adapter.getItems().contains(item)){
			adapter.removeItem(item);	
		}
		doItemDeleteTask(item);
	}

	// 单个item删除
	private void doItemDeleteTask(final OfflineMagSubBean offmagzine) {
		deleteTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				delete(offmagzine);
				return null;
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// The move/delete popup is closed only when no other items remain selected.
				if (adapter.selectData.isEmpty()) {
					hideDeleteMovePw();
				}
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

		};
		deleteTask.execute();
	}

	// 侧滑菜单：移动和删除按钮
	private SwipeMenuCreator getCreater() {
		// Menu items are added in order, so index 0 is move and index 1 is delete, matching the
		// switch in onMenuItemClick. Each is 50 units wide, converted to pixels by
		// AppStorage.toPixels.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu, int position) {
				// create "move" item
				SwipeMenuItem succeedItem = new SwipeMenuItem(act);
				// set item background
				succeedItem.setBackground(R.color.subbook_delete_bg);
				// set item width
				succeedItem.setWidth(AppStorage.toPixels(act, 50));
				// set a icon
				succeedItem.setIcon(R.drawable.bookself_move_icon);
				// set item type
				succeedItem.setType(0);
				// add to menu
				menu.addMenuItem(succeedItem);

				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(act);
				// set item background
				deleteItem.setBackground(R.color.subbook_delete_bg);
				// set item width
				deleteItem.setWidth(AppStorage.toPixels(act, 50));
				// set a icon
				deleteItem.setIcon(R.drawable.subbook_delete_icon);
				deleteItem.setType(0);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		return creator;
	}

	private PopupWindow moveDeletePWindow;

	// 移动和删除对话框
	final void hideDeleteMovePw() {
		// Does nothing if the window was never created.
		if (moveDeletePWindow != null) {
			moveDeletePWindow.dismiss();
		}
	}

	// 新建文件夹
	final void showCreateFolderDialog() {
		Intent i = new Intent(act, CreateFolderActivity.class);
		startActivityForResult(i, REQUESTCODE);
		// Stops the refresh that follows the activity's return from reloading the list once; the
		// folder list in the move dialog is refreshed by onActivityResult instead.
		isRefresh = false;
	}

	// 查看移动到和删除对话框
	final void showMoveDeletePw() {
		// A new window is built only when none is showing, so repeated selection changes do not
		// stack popups.
		if (moveDeletePWindow == null || !moveDeletePWindow.isShowing()) {
			moveDeletePWindow = new PopupWindow(act);
			View moveDeleteV = inflater.inflate(R.layout.infile_delete_move_pw,
					null);
			moveDeleteV.findViewById(R.id.infile_move_folder_tv)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (adapter.selectData.isEmpty()) {
								ToastUtil.show(act,
										R.string.bookself_move_empty_tip);
							} else {
								// Moves every selected item at once through the folder dialog.
								showMoveDialog(adapter.selectData);
							}
						}
					});
			moveDeleteV.findViewById(R.id.infile_delete_file_tv)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							publicDialog.showDialog(getString(R.string.st_items_delete_tip),
									new PublicDialogUtil.OkClick() {
										@Override
										public void okClick() {
											// Runs only after the user confirms, and deletes the
											// whole current selection.
											doDeleteTask(adapter.selectData);
										}
									});
						}
					});
			moveDeletePWindow.setContentView(moveDeleteV);
			// Touches outside do not close it; it closes through hideDeleteMovePw or
			// onDestroyView.
			moveDeletePWindow.setOutsideTouchable(false);
			moveDeletePWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			moveDeletePWindow.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.pw_bg));
			// Anchored just below bottomLineV.
			moveDeletePWindow.showAsDropDown(bottomLineV, 0, 0);
			moveDeletePWindow.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
				}
			});
		}
	}

	// 显示文件夹列表对话框
	final void showMoveDialog(final List<OfflineMagSubBean> datas) {
		moveDialog = new Dialog(act, R.style.DialogStyle);
		View moveV = inflater.inflate(R.layout.infile_move_dialog, null);
		ListView folderLv = ((ListView) moveV.findViewById(R.id.move_lv));
		// The adapter keeps the items to move; tapping a folder row moves all of them into it.
		folderAdapter = new FolderAdapter(this, act, datas);
		List<FolderBean> folderBeans = dbDao.getFolderBeans();
		folderAdapter.setItems(folderBeans);
		folderLv.setAdapter(folderAdapter);
		moveV.findViewById(R.id.move_new_folder_tv).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showCreateFolderDialog();
					}
				});
		moveDialog.show();
		// The content view is set after show(), then the window is centered.
		moveDialog.setContentView(moveV);
		moveDialog.getWindow().setGravity(Gravity.CENTER);
	}

	PopupWindow orderPWindow;
	boolean isOrderPwShowing;
	/**
	 * 1 = latest, 2 = name, 3 = date, as set by OrderViewClick; restored from AppPreferences at
	 * start and saved on each refreshData.
	 */
	int rank = 1;// 排序规则

	// 显示排序框
	final void showOrderPw() {
		// Acts as a toggle: a second tap on the title closes the open popup, and its dismiss
		// listener clears isOrderPwShowing.
		if (isOrderPwShowing) {
			orderPWindow.dismiss();
		} else {
			orderPWindow = new PopupWindow(act);
			View orderV = inflater.inflate(R.layout.bookself_order_pw, null);
			TextView latestTv = ((TextView) orderV
					.findViewById(R.id.bookself_rank_latest_tv));
			TextView nameTv = ((TextView) orderV
					.findViewById(R.id.bookself_rank_name_tv));
			TextView dateTv = ((TextView) orderV
					.findViewById(R.id.bookself_rank_date_tv));
			// Highlights the entry for the current rank; an unknown rank highlights none.
			switch (rank) {
			case 1:
				latestTv.setTextColor(getResources().getColor(
						R.color.bookself_order_text_color));
				break;
			case 2:
				nameTv.setTextColor(getResources().getColor(
						R.color.bookself_order_text_color));
				break;
			case 3:
				dateTv.setTextColor(getResources().getColor(
						R.color.bookself_order_text_color));
				break;
			default:
				break;
			}
			dateTv.setOnClickListener(new OrderViewClick());
			latestTv.setOnClickListener(new OrderViewClick());
			nameTv.setOnClickListener(new OrderViewClick());
			orderPWindow.setContentView(orderV);
			// Tapping outside closes it, and the dismiss listener resets the showing flag.
			orderPWindow.setOutsideTouchable(true);
			orderPWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			orderPWindow.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.pw_bg));
			orderPWindow.showAsDropDown(titleV, 0, 0);
			isOrderPwShowing = true;
			orderPWindow.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
					isOrderPwShowing = false;
				}
			});
		}
	}



	// 点击文件夹列表进行文件的移动
	class FolderAdapter extends BaseItemAdapter {

		/**
		 * Held explicitly so the adapter can reach the fragment's DAO, progress, dialog and
		 * refresh.
		 */
		final OfflineInFolerFragment fragment;
		List beansToMove;

		public FolderAdapter(OfflineInFolerFragment fragment, Context context, List beans) {
			super(context);
			this.fragment = fragment;
			beansToMove = beans;
		}

		/**
		 * Updates each item's folder name and folder id (as a string) in the database on a
		 * background thread, then closes the dialog and reloads, so the moved items leave this
		 * folder's list.
		 */
		final synchronized void doMove(final FolderBean fob) {
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					fragment.showLoadProgress();
				}

				@Override
				protected Void doInBackground(Void... params) {
					for (Iterator iter = beansToMove.iterator(); iter.hasNext();) {
						OfflineMagSubBean obj = (OfflineMagSubBean) iter.next();
						fragment.dbDao.updateMagFolderByFileId(obj.fileId, fob.getName(), "" + fob.get_id(), 1);
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					fragment.hideLoadProgress();
					ToastUtil.show(fragment.act, 2131165326);
					fragment.moveDialog.dismiss();
					fragment.refreshData();
				}
			}.execute();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holderView;
			if (convertView == null) {
				holderView = new HolderView();
				// Rows are reused through the HolderView stored in the view's tag.
				convertView = fragment.inflater.inflate(2130903098, null);
				holderView.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
				holderView.countTv = (TextView) convertView.findViewById(R.id.count_tv);
				convertView.setTag(holderView);
			} else {
				holderView = (HolderView) convertView.getTag();
			}
			final FolderBean item = (FolderBean) getItem(position);
			holderView.nameTv.setText(item.getName());
			List fileIds = item.getPaths();
			// A folder with null paths counts as empty: 3 paths give "共3本", null gives "共0本".
			int size = fileIds == null ? 0 : fileIds.size();
			holderView.countTv.setText("共" + size + "本");
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doMove(item);
				}
			});
			return convertView;
		}

		class HolderView {
			TextView nameTv;
			TextView countTv;
		}
	}

	// 根据点击的排序项设置排序规则
	class OrderViewClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Ids not listed keep the current rank but still reload and close the popup.
			switch (v.getId()) {
			case R.id.bookself_rank_latest_tv:
				rank = 1;
				break;
			case R.id.bookself_rank_name_tv:
				rank = 2;
				break;
			case R.id.bookself_rank_date_tv:
				rank = 3;
				break;
			default:
				break;
			}
			refreshData();
			orderPWindow.dismiss();
			// Set directly as well as by the dismiss listener, so the next title tap opens the
			// popup again.
			isOrderPwShowing = false;

		}
	}

	// 刷新内容
	final void refreshData() {
		// Consumes the skip set by showCreateFolderDialog: one call is ignored, the next proceeds.
		if (!isRefresh) {
			isRefresh = true;
			return;
		}
		dbDao = DBHanlderDao.getInstance(act);
		// Old selections refer to the previous item list, so they are dropped before reloading.
		adapter.selectData.clear();
		adapter.changeDbFile(dbDao);
		List<OfflineMagSubBean> offsubDatas = dbDao.getOffmagzinesByFolderId("" + folderId,
				rank);
		adapter.setItems(offsubDatas);
		if (offsubDatas.isEmpty()) {
			topEditLl.setVisibility(View.GONE);
		} else {
			topEditLl.setVisibility(View.VISIBLE);
		}
		// Saves the rank so the same order comes back next time.
		AppPreferences.setFolderRank(act, rank);
	}

	protected void creatFolder(String name) {
		// Only the name is set before saving.
		FolderBean folderBean = new FolderBean();
		folderBean.setName(name);
		dbDao.saveFolderBean(folderBean);
	}

	public abstract void goBack();

	public abstract void showSearchFragment(String keyWord);

	@Override
	protected void initDataBeforeView() {
		super.initDataBeforeView();
		Bundle b = getArguments();
		folderId = b.getInt("folderId");
		title = b.getString("title");
		// The saved sort order is loaded here, before the first refreshData uses it.
		rank = AppPreferences.getFolderRank(act);
		fIpmt = new MyFileManagerIpmt();
		fManager = FileDownManager.getInstance();
		dbDao = DBHanlderDao.getInstance(act);
		// Closing the download dialog reloads the list so newly queued items appear.
		downloadDialogUtit = new DownloadDialogUtit(act){
			public void onDissmiss() {
				flushData(false);
			};
		};
		searchUtil=new SearchDialog(act,0) {
			
			@Override
			protected void onSearch(String keyWord) {
				// The keyword is handed to the subclass to open its search screen.
				showSearchFragment(keyWord);
			}
		};
		publicDialog = new PublicDialogUtil(act);
	}

	@Override
	public void initRootView() {
		super.initRootView();
		titleFolderIv = (ImageView) findViewById(R.id.infile_title_folder_iv);
		titleMiddleTv = (TextView) findViewById(R.id.infile_title_folder_tv);
		titleMiddleTv.setText(title);
		titleV = findViewById(R.id.infile_title_ll);
		titleDownloadIv = (ImageView) findViewById(R.id.infile_title_download_iv);// 下载
																					// 按钮
		titleSearchIv = (ImageView) findViewById(R.id.infile_title_search_iv);// 搜索
																				// 按钮
		topEditLl = findViewById(R.id.infile_top_edit_ll);// 编辑 选项布局
		editTv = (TextView) findViewById(R.id.infile_top_edit_tv);
		checkallCb = (CheckBox) findViewById(R.id.infile_top_checkall_cb);
		bookselfLv = (SwipeMenuListView) findViewById(R.id.infile_subcription_lv);
		// Image loading is paused while the list scrolls.
		bookselfLv.setOnScrollListener(BitmapLoadUtil
				.getPauseOnScrollListener(bookselfLv));

		bookselfLv.setMenuCreator(getCreater());
		bookselfLv.setOnMenuItemClickListener(new OnMenuItemClickListener() {

			@Override
			public void onMenuItemClick(SwipeMenuView view, int position,
					SwipeMenu menu, int index) {
				final OfflineMagSubBean item = (OfflineMagSubBean) adapter
						.getItem(position);
				switch (index) {
				case 0:// 移动到
					List<OfflineMagSubBean> singleBook = new ArrayList<OfflineMagSubBean>();
					singleBook.add(item);
					showMoveDialog(singleBook);
					break;
				case 1://删除
					publicDialog.showDialog(getResources().getString(R.string.st_items_delete_tip), new PublicDialogUtil.OkClick() {
						
						@Override
						public void okClick() {
							doItemDelete(item);	
						}
					});
					break;
				default:
					break;
				}
			}
		});
		bottomLineV = (View) findViewById(R.id.bottom_line);
		// Hooks the adapter's selection callback so selecting items shows the move/delete popup
		// and clearing them hides it.
		adapter = new BookseflAdapter(act, bookselfLv) {
			public void showDeleteMovePopW(boolean isShow) {
				super.showDeleteMovePopW(isShow);
				if (isShow) {
					showMoveDeletePw();
				} else {
					hideDeleteMovePw();
				}
			};
		};
		bookselfLv.setAdapter(adapter);
		checkallCb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					List<OfflineMagSubBean> datas = adapter.getItems();
					int count = datas == null ? 0 : datas.size();
					// Only items not yet selected are added, so checking again never adds
					// duplicates.
					for (int i = 0; i < count; i++) {
						OfflineMagSubBean item = datas.get(i);
						if (!adapter.selectData.contains(item)) {
							adapter.selectData.add(item);
						}
					}
					showMoveDeletePw();
				} else {
					// Unchecking clears every selection, including items picked one by one.
					adapter.selectData.clear();
					hideDeleteMovePw();
				}
				adapter.notifyDataSetChanged();
			}
		});
		titleFolderIv.setOnClickListener(MyOnCliCk);
		titleMiddleTv.setOnClickListener(MyOnCliCk);
		titleDownloadIv.setOnClickListener(MyOnCliCk);
		titleSearchIv.setOnClickListener(MyOnCliCk);
		editTv.setOnClickListener(MyOnCliCk);
	}

	@Override
	protected void loadDataAfterView() {
		super.loadDataAfterView();
		flushData(false);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Both OK and CANCELED reload the folder list while the move dialog is open, so a newly
		// created folder can be chosen at once.
		if (requestCode == REQUESTCODE) {// 新建文件夹的返回结果
			if (resultCode == Activity.RESULT_OK
					|| resultCode == Activity.RESULT_CANCELED) {
				if (moveDialog != null && moveDialog.isShowing()) {
					List<FolderBean> folderBeans = dbDao.getFolderBeans();
					folderAdapter.setItems(folderBeans);
				}
			}
		}
	}

	@Override
	public View createContentView() {
		// Returns the root view inflated in onCreateView.
		return rootView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// inflater and rootView are set before delegating to the base class; the dialogs and
		// popups inflate with this inflater later.
		this.inflater = inflater;
		rootView = inflater.inflate(R.layout.f_tab_book_self, null);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (moveDeletePWindow != null && moveDeletePWindow.isShowing()) {
			moveDeletePWindow.dismiss();
		}
		if (orderPWindow != null) {
			orderPWindow.dismiss();
		}
		// Detaches the listener so download callbacks stop reaching this fragment.
		fManager.setIFileDownManager(null);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Hiding detaches the download listener; showing reattaches it and reloads.
		flushData(hidden);
		if (hidden && orderPWindow != null) {
			orderPWindow.dismiss();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		downloadDialogUtit.onResume();
	}

	// 下载管理监听
	public class MyFileManagerIpmt implements FileDownManager.IFileDownManager {
		@Override
		public void getProgress(String key, int progress, String tsize) {
			// Each callback wraps its arguments with this fragment in a Runnable posted to
			// myhander; loadError passes only the key, not the info text.
			myhander.post(new OfflineInFolerFragmentMyFileManagerIpmtClosure(OfflineInFolerFragment.this, key, progress, tsize));
		}

		@Override
		public void changeStatus(String key, int status) {
			myhander.post(new OfflineInFolerFragmentMyFileManagerIpmtClosure2(OfflineInFolerFragment.this, key, status));
		}

		@Override
		public void loadError(String key, String info) {
			myhander.post(new OfflineInFolerFragmentMyFileManagerIpmtClosure3(OfflineInFolerFragment.this, key));
		}
	}

	public void flushData(boolean isHidden) {
		// Does nothing before the base class marks the view as initialised, so early hide or
		// dismiss callbacks are ignored.
		if (hasInit) {
			if (isHidden) {
				fManager.setIFileDownManager(null);
			} else {
				fManager.setIFileDownManager(fIpmt);
				refreshData();
			}

		}
	}
}
