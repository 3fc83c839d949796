/*
 * Searches the locally stored offline entries for a keyword, lists the matches in a swipeable
 * list, and lets the user move entries into folders or delete them together with their files and
 * download tasks. initDataBeforeView reads the "key" argument and gets the DAO and download
 * manager, initRootView wires the views, and loadDataAfterView runs the first search. doSearch
 * saves the keyword to the history, queries the database and refills the adapter, while typing
 * shows the history list instead. The selection is kept in adapter.selectData, and a move/delete
 * popup is shown while items are selected. The download callback fIpmt is registered on the shared
 * FileDownManager while the fragment is visible and cleared when it is hidden or its view is
 * destroyed.
 */
package com.bratevel.phone.fragment.bookself;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.bratevel.phone.bean.HistorySearchBean;
import com.bratevel.phone.bean.OfflineMagSubBean;
import com.bratevel.phone.util.AppStorage;
import com.bratevel.phone.util.InputMethodUtils;
import com.bratevel.phone.util.PublicDialogUtil;
import com.bratevel.pdfreadlib.utils.ToastUtil;
import com.bratevel.special.swipemenulistview.SwipeMenu;
import com.bratevel.special.swipemenulistview.SwipeMenuCreator;
import com.bratevel.special.swipemenulistview.SwipeMenuItem;
import com.bratevel.special.swipemenulistview.SwipeMenuListView;
import com.bratevel.special.swipemenulistview.SwipeMenuView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class SearchLocalFragment extends BaseFragment {
	 /**
	  * Request code for CreateFolderActivity; onActivityResult matches it to reload the folder
	  * list of an open move dialog.
	  */
	 private final int REQUESTCODE = 10000;
	 /**
	  * One-shot skip flag: showCreateFolderDialog sets it to false, so the next doSearch call
	  * returns without searching and sets it back to true.
	  */
	 private boolean isRefresh = true;
	DBHanlderDao dbDao;
	private SwipeMenuListView bookselfLv;
	BookseflAdapter adapter;
	private View bottomLineV;

	CheckBox checkallCb;
	private ImageView backIv;
	private TextView editTv;
	private View topEditLl;

	EditText searchEt;
	ImageView etDeleteIv;
	ListView searchHistoryLv;
	private HistorySearchAdapter historyAdapter;
	private MyFileManagerIpmt fIpmt;
	private FileDownManager fManager;
	private PopupWindow moveDeletePWindow;
	Handler myhander = new Handler();
	private FileHelper fileHandler = new FileHelper();

	Dialog moveDialog;
	private FolderAdapter folderAdapter;

	private AsyncTask<Void, Void, Void> deleteTask;
	/**
	 * Current search text. It starts from the "key" argument and is replaced by an IME search or a
	 * history row tap, and it is reused for the silent refreshes after a delete and when the
	 * fragment is shown again.
	 */
	String key;
	
	
	/**
	 * Stores a new folder record that has only its name set.
	 */
	protected void creatFolder(String foldName) {
		FolderBean bean = new FolderBean();
		bean.setName(foldName);
		dbDao.saveFolderBean(bean);
	}
	
	PublicDialogUtil publicDialog;
	@Override
	protected void initDataBeforeView() {
		super.initDataBeforeView();
		key = getArguments().getString("key");
		fIpmt = new MyFileManagerIpmt(this);
		fManager = FileDownManager.getInstance();
		dbDao = DBHanlderDao.getInstance(act);
		publicDialog = new PublicDialogUtil(act);
	}
	
	/**
	 * With isCheck false the search runs silently, which the post-delete and re-show refreshes
	 * use. A null or empty key does nothing, so the list keeps its previous items.
	 */
	public void doSearch(String key, boolean isCheck) {
		if (!isRefresh) {
			isRefresh = true;
			return;
		}

		// History is saved with type 0, the same type that showHideHistorySearch reads and that
		// the clear-history row deletes.
		if (!TextUtils.isEmpty(key)) {
			HistorySearchBean bean = new HistorySearchBean();
			bean.type = 0;
			bean.content = key;
			bean.createDate = System.currentTimeMillis() + "";
			// 打开数据库
			dbDao = DBHanlderDao.getInstance(act);
			adapter.changeDbFile(dbDao);
			dbDao.saveHistorySearchBean(bean);
			fManager.setIFileDownManager(fIpmt);
			List<OfflineMagSubBean> data = dbDao.getOffmagzinesLike(key);
			adapter.setItems(data);
			// The top edit bar, with edit and check-all, is hidden when nothing matched, so an
			// empty result offers no edit mode.
			if (data.isEmpty()) {
				topEditLl.setVisibility(View.GONE);
			} else {
				topEditLl.setVisibility(View.VISIBLE);
			}
			showHideHistorySearch(false);
			InputMethodUtils.hideSoftInput(act, searchEt);
			if (data.size() <= 0 && isCheck) {
				ToastUtil.show(act, R.string.nosearch_result);
			}
		}
	}

	@Override
	public View createContentView() {
		return rootView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		// createContentView returns this field, so it is inflated here before the base call.
		rootView = inflater.inflate(R.layout.fragment_search_local_main, null);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void initRootView() {
		super.initRootView();
		backIv = (ImageView) findViewById(R.id.back_iv);
		searchEt = (EditText) findViewById(R.id.search_et);
		etDeleteIv = (ImageView) findViewById(R.id.delete_iv);
		topEditLl = findViewById(R.id.top_ll);
		editTv = (TextView) findViewById(R.id.edit_tv);
		checkallCb = (CheckBox) findViewById(R.id.check_all_cb);
		bookselfLv = (SwipeMenuListView) findViewById(2131034207);
		bookselfLv.setOnScrollListener(BitmapLoadUtil
				.getPauseOnScrollListener(bookselfLv));
		bookselfLv.setMenuCreator(getCreater());
		bookselfLv
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public void onMenuItemClick(SwipeMenuView view, int position,
							SwipeMenu menu, int index) {
						// The row is dropped from the multi-selection first, so a swipe action on
						// it does not leave it selected. Index 0 is move and 1 is delete, matching
						// the order in which getCreater adds the items.
						final OfflineMagSubBean item = (OfflineMagSubBean) adapter.getItem(position);
						if (adapter.selectData.contains(item))
							adapter.selectData.remove(item);
						switch (index) {
						case 0:
							List<OfflineMagSubBean> list2 = new ArrayList<OfflineMagSubBean>();
							list2.add(item);
							showMoveDialog(list2);
							break;
						case 1:
							publicDialog.showDialog(
									getResources().getString(R.string.isdelete),
									new PublicDialogUtil.OkClick() {
										
										@Override
										public void okClick() {
											doItemDelete(item);
										}
									});
							break;
						}
					}
				});
		bottomLineV = findViewById(R.id.bottom_line_v);
		// Links the adapter's popup toggle to this fragment's move/delete popup.
		adapter = new BookseflAdapter(act, bookselfLv) {
			public void showDeleteMovePopW(boolean isShow) {
				super.showDeleteMovePopW(isShow);
				if (isShow)
					showMoveDeletePw();
				else
					hideDeleteMovePw();
			};
		};
		bookselfLv.setAdapter(adapter);

		searchHistoryLv = (ListView) findViewById(R.id.autotons);
		historyAdapter = new HistorySearchAdapter(this, act);
		searchHistoryLv.setAdapter(historyAdapter);
		searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// 0 is EditorInfo.IME_ACTION_UNSPECIFIED, so an Enter key that reports no specific
				// action also starts the search.
				if ((actionId == EditorInfo.IME_ACTION_SEARCH)
						|| (actionId == 0)) {
					// 搜索按钮
					key = searchEt.getText().toString();
					if (TextUtils.isEmpty(key)) {
						ToastUtil.show(act, R.string.noinput_search);
					} else {
						doSearch(key, true);
					}
					return true;
				}
				return false;
			}
		});
		searchEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit reloads the history from the database while text is present. Clearing
				// the field hides both the history and the clear icon.
				if (TextUtils.isEmpty(s)) {
					etDeleteIv.setVisibility(View.GONE);
					showHideHistorySearch(false);
				} else {
					etDeleteIv.setVisibility(View.VISIBLE);
					showHideHistorySearch(true);
				}
			}
		});
		checkallCb
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checking adds every current row that is not yet selected, which avoids
						// duplicates. Unchecking empties the whole selection.
						if (isChecked) {
							List<OfflineMagSubBean> list = adapter.getItems();
							int len = list == null ? 0 : list.size();
							for (int i = 0; i < len; i++) {
								OfflineMagSubBean s = list.get(i);
								if (!adapter.selectData.contains(s))
									adapter.selectData.add(s);
							}
							showMoveDeletePw();
						} else {
							adapter.selectData.clear();
							hideDeleteMovePw();
						}
						adapter.notifyDataSetChanged();
					}
				});
		backIv.setOnClickListener(MyOnCliCk);
		searchEt.setOnClickListener(MyOnCliCk);
		etDeleteIv.setOnClickListener(MyOnCliCk);
		editTv.setOnClickListener(MyOnCliCk);
	}

	private View.OnClickListener MyOnCliCk = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_iv:
				goBack();
				break;
			case R.id.search_et:
				// A tap hides the history only when it is visible and the field is empty;
				// otherwise it shows the history.
				if (searchHistoryLv.getVisibility() == View.VISIBLE
						&& TextUtils.isEmpty(searchEt.getText())) {
					showHideHistorySearch(false);
				} else {
					showHideHistorySearch(true);
				}
				break;
			case R.id.delete_iv:
				searchEt.setText("");
				showHideHistorySearch(false);
				break;
			case R.id.edit_tv:
				doEditClick();
				break;
			}
		}
	};

	@Override
	protected void loadDataAfterView() {
		super.loadDataAfterView();
		doSearch(key, true);
	}

	/**
	 * Toggles edit mode. setSmoothAble gets the old state, so it receives true when leaving edit
	 * mode and false when entering it.
	 */
	final void doEditClick() {
		boolean currentIsEdit = adapter.isEdit();
		if (currentIsEdit) {
			editTv.setText(R.string.xlistview_header_edit);
			checkallCb.setVisibility(View.GONE);
		} else {
			editTv.setText(R.string.xlistview_header_edit_cancle);
			checkallCb.setVisibility(View.VISIBLE);
		}
		bookselfLv.setSmoothAble(currentIsEdit);
		adapter.setEdit(!currentIsEdit);
	}

	/**
	 * The row disappears from the adapter at once, and the files and database row are removed in
	 * the background. The list is not re-queried and no progress is shown, unlike doDeleteTask.
	 */
	final void doItemDelete(OfflineMagSubBean item) {
		if (adapter.getItems().contains(item))
			adapter.removeItem(item);
		doItemDeleteTask(item);
	}

	/**
	 * A running delete task is cancelled before a new one starts. When done, the search is rerun
	 * silently, the caller's list is cleared in place and the popup is hidden.
	 */
	final void doDeleteTask(final List<OfflineMagSubBean> delList) {
		if (delList.isEmpty()) {
			ToastUtil.show(act, 2131165321);
		} else {
			if (deleteTask != null)
				deleteTask.cancel(true);

			deleteTask = new AsyncTask<Void, Void, Void>() {
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					showLoadProgress();
				}

				@Override
				protected Void doInBackground(Void... params) {
					for (OfflineMagSubBean s : delList) {
						delete(s);
					}
					return null;
				}

				@Override
				protected void onCancelled() {
					super.onCancelled();
					hideLoadProgress();
				}

				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					hideLoadProgress();
					doSearch(key, false);
					delList.clear();
					hideDeleteMovePw();
				}
			};
			deleteTask.execute();
		}
	}

	private void doItemDeleteTask(final OfflineMagSubBean item) {
		deleteTask = new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Void doInBackground(Void... params) {
				delete(item);
				return null;
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				if (adapter.selectData.isEmpty())
					hideDeleteMovePw();
			}
		};
		deleteTask.execute();
	}

	/**
	 * Runs on a background thread. For fileType 1 and 2, an unfinished download (state other than
	 * 2) is dequeued and cancelled by fileId. The whole parent directory of path is then deleted,
	 * not just the file.
	 */
	final void delete(OfflineMagSubBean offlineMagSubBean) {
		int fileType = offlineMagSubBean.fileType;
		if (fileType == 1) {
			int state = offlineMagSubBean.state;
			if (state != 2) {
				fManager.removeListTask(offlineMagSubBean.fileId);
				fManager.cancelTask(offlineMagSubBean.fileId);
			}
			File file = new File(offlineMagSubBean.path);
			if (file.exists())
				fileHandler.deleteRecursive(file.getParent());
			// 删除图文信息
			if (offlineMagSubBean.twRead == 1) {
				// 取消图文下载任务，如果有的话
				int statusTw = offlineMagSubBean.state_tuwen;
				if (statusTw != 2) {
					fManager.removeListTask("tw"
							+ offlineMagSubBean.fileId);
					fManager.cancelTask("tw" + offlineMagSubBean.fileId);
				}
				String twPath = AppStorage.getArticleDataPath("tw"
						+ offlineMagSubBean.fileId);
				File fileTw = new File(twPath);
				if (fileTw.exists())
					fileHandler.deleteRecursive(fileTw.getParent());
			}
		} else if (fileType == 2) {
			int state = offlineMagSubBean.state;
			if (state != 2) {
				// 删除下载任务
				fManager.removeListTask(offlineMagSubBean.fileId);

				// 取消下载任务
				fManager.cancelTask(offlineMagSubBean.fileId);
			}

			// 删除出错和已下载的文件
			File file = new File(offlineMagSubBean.path);
			if (file.exists())
				fileHandler.deleteRecursive(file.getParent());
		}
		// The database row is removed for every fileType, including values other than 1 and 2.
		dbDao.deleteOfflineMagSubBeanById(offlineMagSubBean.fileId);
	}

	/**
	 * Adds two 50 dp items, first move and then delete. This order fixes the index values handled
	 * in onMenuItemClick.
	 */
	private SwipeMenuCreator getCreater() {
		return new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu, int index) {
				// create "move" item
				SwipeMenuItem openItem = new SwipeMenuItem(act);
				openItem.setBackground(2131230757);
				openItem.setWidth(AppStorage.toPixels(act, 50));
				openItem.setIcon(R.drawable.move_to);
				openItem.setType(0);
				menu.addMenuItem(openItem);
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(act);
				deleteItem.setBackground(2131230757);
				deleteItem.setWidth(AppStorage.toPixels(act, 50));
				deleteItem.setIcon(R.drawable.delete_big);
				deleteItem.setType(0);
				menu.addMenuItem(deleteItem);
			}
		};
	}

	final void hideDeleteMovePw() {
		if (moveDeletePWindow != null)
			moveDeletePWindow.dismiss();
	}

	/**
	 * Showing appends an extra bean with only content set. It always becomes the last row, which
	 * HistorySearchAdapter centers and treats as the clear-history entry. Hiding sets the items to
	 * null.
	 */
	final void showHideHistorySearch(boolean isShow) {
		if (isShow) {
			searchHistoryLv.setVisibility(View.VISIBLE);
			List<HistorySearchBean> dataList = dbDao.getHistorySearch(0);
			HistorySearchBean emptyBean = new HistorySearchBean();
			emptyBean.content = "清空历史记录";
			dataList.add(emptyBean);
			historyAdapter.setItems(dataList);
		} else {
			searchHistoryLv.setVisibility(View.GONE);
			historyAdapter.setItems(null);
		}
	}

	final void showMoveDeletePw() {
		// The popup is built and anchored below bottomLineV only when none is showing, so repeated
		// calls while it is visible do nothing.
		if (moveDeletePWindow == null || !moveDeletePWindow.isShowing()) {
			moveDeletePWindow = new PopupWindow(act);
			View moveDeleteV = inflater.inflate(
					R.layout.popuwindow_delete_move, null);
			View moveTv = moveDeleteV.findViewById(R.id.move_tv);
			moveTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// 获取移动列表
					if (adapter.selectData.isEmpty()) {
						ToastUtil.show(act, 2131165322);
					} else {
						showMoveDialog(adapter.selectData);
					}
				}
			});
			View deleteTv = moveDeleteV.findViewById(R.id.delete_tv);
			deleteTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					publicDialog.showDialog(getString(R.string.isdelete),
							new SearchLocalFragmentClosure9x1(SearchLocalFragment.this));
				}
			});
			moveDeletePWindow.setContentView(moveDeleteV);
			moveDeletePWindow.setOutsideTouchable(false);
			moveDeletePWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			moveDeletePWindow.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.popu_bg));
			moveDeletePWindow.showAsDropDown(bottomLineV, 0, 0);
			moveDeletePWindow
					.setOnDismissListener(new SearchLocalFragmentClosure10(this));
		}
	}

	/** 移动到 */
	final void showMoveDialog(final List<OfflineMagSubBean> selectData) {
		moveDialog = new Dialog(act, R.style.dialog);
		View moveView = inflater.inflate(R.layout.dialog_move, null);
		ListView lv = (ListView) moveView.findViewById(2131034558);
		folderAdapter = new FolderAdapter(this, act, selectData);
		List<FolderBean> data = dbDao.getFolderBeans();
		folderAdapter.setItems(data);
		lv.setAdapter(folderAdapter);
		moveView.findViewById(R.id.create_folder_iv).setOnClickListener(
				new SearchLocalFragmentClosure11(this));
		moveDialog.show();
		moveDialog.setContentView(moveView);
		moveDialog.getWindow().setGravity(Gravity.CENTER);
	}

	/**
	 * Sets isRefresh to false so that one later doSearch call is skipped.
	 */
	final void showCreateFolderDialog() {
		Intent intent = new Intent(act, CreateFolderActivity.class);
		startActivityForResult(intent, REQUESTCODE);
		isRefresh = false;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (moveDeletePWindow != null && moveDeletePWindow.isShowing())
			moveDeletePWindow.dismiss();
		// Unregisters the download callback so no further progress or status events are delivered
		// to this fragment's views.
		fManager.setIFileDownManager(null);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both OK and cancel reload the folders while the move dialog is open, so a newly created
		// folder is listed.
		if (requestCode == REQUESTCODE) {
			if (resultCode == Activity.RESULT_OK
					|| resultCode == Activity.RESULT_CANCELED) {
				if (moveDialog != null && moveDialog.isShowing()) {
					List<FolderBean> data1 = dbDao.getFolderBeans();
					folderAdapter.setItems(data1);
				}
			}
		}
	}

	public abstract void goBack();

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			fManager.setIFileDownManager(null);
		} else {
			fManager.setIFileDownManager(fIpmt);
			doSearch(key, false);
		}
	}

	/**
	 * Folder list for the move dialog. beansToMove holds the entries that a tap on a folder moves
	 * into it.
	 */
	class FolderAdapter extends BaseItemAdapter{
		List beansToMove;
		final SearchLocalFragment fragment;

		public FolderAdapter(SearchLocalFragment fragment,
				Context context,List beansToMove) {
			super(context);
			this.fragment = fragment;
			this.beansToMove = beansToMove;
		}

		@Override
		public View getView(final int i, View v, ViewGroup root) {
			HolderView holder;
			if (v == null) {
				holder = new HolderView();
				v = fragment.inflater.inflate(R.layout.item_dialog_folder, null);
				holder.nameTv = (TextView) v.findViewById(R.id.tv_name_item_dialog);
				holder.countTv = (TextView) v.findViewById(R.id.tv_count_item_dialog);
				v.setTag(holder);
			}else{
				holder = (HolderView) v.getTag();
			}
			final FolderBean item = (FolderBean) getItem(i);
			holder.nameTv.setText(item.getName());
			List paths = item.getPaths();
			// A folder with null paths shows a count of 0.
			int count = paths == null ? 0:paths.size();
			holder.countTv.setText("共"+count+"本");
			v.setOnClickListener(new SearchLocalFragmentFolderAdapterClosure(this, item));
			return v;
		}
		/**
		 * In the background it collects the fileIds of beansToMove, removes those entries from the
		 * adapter's selection, and updates each entry's folder name and id in the database.
		 * Afterwards the list is redrawn without re-querying, and the dialog is dismissed.
		 */
		final synchronized void doMove(final FolderBean bean){
			new AsyncTask<Void, Void, Void>(){

				@Override
				protected Void doInBackground(Void... params) {
					List ids = new ArrayList();
					ArrayList selectData = new ArrayList();
					for (OfflineMagSubBean offlineMagSubBean : (List<OfflineMagSubBean>) beansToMove) {
						ids.add(offlineMagSubBean.fileId);
						if(fragment.adapter.selectData.contains(offlineMagSubBean)){
							selectData.add(offlineMagSubBean);
						}
					}
					fragment.adapter.selectData.removeAll(selectData);
					for (Object id : ids) {
						fragment.dbDao.updateMagFolderByFileId((String) id, bean.getName(), "" + bean.get_id(), 1);
					}
					return null;
				}
				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					fragment.hideLoadProgress();
					ToastUtil.show(fragment.act, R.string.moved);
					fragment.adapter.notifyDataSetChanged();
					fragment.moveDialog.dismiss();
				}
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					fragment.showLoadProgress();
				}
			}.execute();
		}

		class HolderView {
			TextView nameTv;
			TextView countTv;
		}
	}

	class HistorySearchAdapter extends BaseItemAdapter{
		final SearchLocalFragment fragment;

		public HistorySearchAdapter(SearchLocalFragment fragment,
				Context context) {
			super(context);
			this.fragment = fragment;
		}

		@Override
		public View getView(final int i, View v, ViewGroup root) {
			HoldeView holder;
			if (v == null) {
				holder = new HoldeView();
				v = fragment.inflater.inflate(R.layout.item_search_history, null);
				holder.nameTv = (TextView) v.findViewById(2131034341);
				v.setTag(holder);
			}else{
				holder = (HoldeView) v.getTag();
			}
			final HistorySearchBean item = (HistorySearchBean) getItem(i);
			holder.nameTv.setText(item.content);
			// The last row is the appended clear-history entry and is centered; other rows are
			// left-aligned.
			if(i == getCount() - 1){
				holder.nameTv.setGravity(Gravity.CENTER);
			}else{
				holder.nameTv.setGravity(Gravity.CENTER_VERTICAL);
			}
			v.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View view) {
					// the last row is the "clear history" entry
					if(i == getCount() - 1){
						// After clearing, the history is reloaded, which leaves only the
						// clear-history row.
						fragment.dbDao.clearHistorySearch(0);
						fragment.showHideHistorySearch(true);
					}else{
						// Tapping a history row makes it the current key and searches with the
						// no-result toast enabled.
						fragment.key = item.content;
						fragment.doSearch(fragment.key,true);
					}
				}
			});
			return v;
		}

		class HoldeView {
			TextView nameTv;
		}
	}

	/**
	 * Receives download progress, status and error callbacks and posts each one through myhander,
	 * so they run on that Handler's Looper thread.
	 */
	class MyFileManagerIpmt implements FileDownManager.IFileDownManager {
		final SearchLocalFragment fragment;

		MyFileManagerIpmt(SearchLocalFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void getProgress(String key, int progress, String tsize) {
			fragment.myhander.post(new SearchLocalFragmentMyFileManagerIpmtClosure(this, key, progress, tsize));
		}

		@Override
		public void changeStatus(String key, int status) {
			fragment.myhander.post(new SearchLocalFragmentMyFileManagerIpmtClosure2(this, key, status));
		}

		@Override
		public void loadError(String key, String info) {
			fragment.myhander.post(new SearchLocalFragmentMyFileManagerIpmtClosure3(this, key));
		}
	}
}
