/*
 * Shows the user's folders from the local database in a grid and lets them create folders, delete
 * the selected folders, or delete those folders along with the downloaded items inside them. Every
 * change ends in flushData, which reloads all folders from DBHanlderDao into the adapter. The
 * selected folders are held in selectFolderBean, shared by the delete popup's buttons and the
 * background delete tasks. A create popup stays docked at the bottom while the fragment is
 * visible, and both popups are dismissed when it is hidden or its view is destroyed.
 */
package com.bratevel.phone.fragment.bookself;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bratevel.com.common.loadbitmap.BitmapLoadUtil;
import com.bratevel.common.db.DBHanlderDao;
import com.bratevel.common.download.FileDownManager;
import app.fileutil.FileHelper;
import com.bratevel.phone.R;
import com.bratevel.phone.activity.CreateFolderActivity;
import com.bratevel.phone.base.BaseFragment;
import com.bratevel.phone.bean.FolderBean;
import com.bratevel.phone.bean.OfflineMagSubBean;
import com.bratevel.phone.util.AppStorage;
import com.bratevel.phone.util.DownloadDialogUtit;
import com.bratevel.pdfreadlib.utils.PopupWindowUtilt;
import com.bratevel.phone.util.PublicDialogUtil;
import com.bratevel.phone.util.SearchDialog;
import com.bratevel.pdfreadlib.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply navigation: goBack runs for the title's left button, and showSearchFragment
 * receives the key entered in the search dialog.
 */
public abstract class FolderFragment  extends BaseFragment implements View.OnClickListener {

	FolderAdapter adapter;
	/** 进入添加文件夹界面 */
	private final int REQUESTCODE = 10000;
	DBHanlderDao dbDao;
	/**
	 * Raw list read on the UI thread by the delete buttons and cleared on a background thread by
	 * the delete tasks; deleteFolderMag casts its items to FolderBean, so anything else put here
	 * fails there with a ClassCastException.
	 */
	List selectFolderBean = new ArrayList();

	private TextView titleMiddleTv ;
	private ImageView titleLeftIv,tilteDownloadIv,searchIv;
	/**创建文件夹*/
	private PopupWindow botomCreatePW;
	/** 删除文件夹或者文件提示界面 */
	PopupWindow botomDeletePW;
	/** 成功失败加载界面 */
	PopupWindowUtilt pwWindow;
	PublicDialogUtil publicDialog;
	/**  文件下载管理 */
	private FileDownManager fManager;
	/**  文件管理 */
	private FileHelper fileHandler;
	private GridView folderGv ;
	private View bottomLineV;
	/** 下载管理*/
	private DownloadDialogUtit downloadDialogUtit ;
	private SearchDialog searchUtil ;
	
	/** 点击删除后执行的操作 */
	final void deleteFolder() {
		// Removes only the folder records; the items filed in them keep their files and database
		// rows. The loading popup wraps the background work, and afterwards the grid is reloaded
		// and the delete popup and edit mode are closed.
		new AsyncTask<Void, Void, Void>() {
			protected void onPreExecute() {
				super.onPreExecute();
				pwWindow.showLoadingPw();
			};

			@Override
			protected Void doInBackground(Void... params) {
				// 删除文件夹
				dbDao.deleteMultipleFolder(selectFolderBean);
				// 清空所有选中的文件夹数据
				selectFolderBean.clear();
				return null;
			}

			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				pwWindow.hideLoadingPw();
				ToastUtil.show(act, R.string.delete_success);
				flushData();
				if (botomDeletePW != null)
					botomDeletePW.dismiss();
				adapter.doEdit(false);
			}
		}.execute();
	}

	/** 点击删除以及文件夹内书籍后执行的操作 */
	final void deleteFolderMag() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				pwWindow.showLoadingPw();
			}

			@Override
			protected Void doInBackground(Void... params) {
				// 根据文件夹id获取这个文件夹下的所有杂志
				for (FolderBean folderBean : (List<FolderBean>) selectFolderBean) {
					List<OfflineMagSubBean> magSubList = dbDao
							.getOffmagzinesByFolderId("" + folderBean.get_id(), 0);
					// 遍历所有杂志并进行删除
					for (OfflineMagSubBean offlineMagSubBean : magSubList) {
						// Each item is deleted before the folder records, so its files, download
						// tasks and database row go too.
						delete(offlineMagSubBean);
					}
				}
				// 删除文件夹
				dbDao.deleteMultipleFolder(selectFolderBean);
				// 清空所有选中的文件夹数据
				selectFolderBean.clear();
				return null;
				
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				pwWindow.hideLoadingPw();
				ToastUtil.show(act, R.string.delete_success);
				flushData();
				if (botomDeletePW != null)
					botomDeletePW.dismiss();
				adapter.doEdit(false);
			}
		}.execute();

	}

	/**
	 * Fetches the DAO instance again and replaces the adapter's items with every folder; it needs
	 * adapter to be set, and runs on the caller's thread.
	 */
	final void flushData() {
		dbDao = DBHanlderDao.getInstance(act);
		List<FolderBean> folderBeans = dbDao.getFolderBeans();
		adapter.setItems(folderBeans);
	}
	
	/**
	 * fileType 1 is a magazine and 2 a book, per the existing comments; any other type skips the
	 * file and task work, but its database row is still removed.
	 */
	final void delete(OfflineMagSubBean offlineMagSubBean) {
		int fileType = offlineMagSubBean.fileType;
		// 杂志
		if (fileType == 1) {
			// 杂志正在下载则移除下载任务
			if (offlineMagSubBean.state != 2) {
				fManager.removeListTask(offlineMagSubBean.fileId);
				fManager.cancelTask(offlineMagSubBean.fileId);
			}
			// 移除缓存的文件
			File file = new File(offlineMagSubBean.path);
			if (file.exists()) {
				// Deletes the whole parent directory of the stored path, not just the file.
				fileHandler.deleteRecursive(file.getParent());
			}
			// 如果有图文下载，则移除图文下载任务
			if (offlineMagSubBean.twRead == 1) {
				// The article download uses the id prefixed with "tw", so a fileId of "123" gives
				// the task id and data path key "tw123".
				if (offlineMagSubBean.state_tuwen != 2) {
					fManager.removeListTask("tw"
							+ offlineMagSubBean.fileId);
					fManager.cancelTask("tw" + offlineMagSubBean.fileId);
				}
				// 移除缓存的文件
				File twFile = new File(AppStorage
						.getArticleDataPath("tw"
								+ offlineMagSubBean.fileId));
				if (twFile.exists()) {
					fileHandler.deleteRecursive(twFile.getParent());
				}
			}
		} else if (fileType == 2) {// 书籍
			// 书籍正在下载则移除下载任务
			if (offlineMagSubBean.state != 2) {
				fManager.removeListTask(offlineMagSubBean.fileId);
				fManager.cancelTask(offlineMagSubBean.fileId);
			}
			// 移除缓存的文件
			File file = new File(offlineMagSubBean.path);
			if (file.exists()) {
				fileHandler.deleteRecursive(file.getParent());
			}
		}
		// 移除数据库缓存记录
		dbDao.deleteOfflineMagSubBeanById(offlineMagSubBean.fileId);
	}

	@Override
	protected void initDataBeforeView() {
		super.initDataBeforeView();
		dbDao = DBHanlderDao.getInstance(act);
		downloadDialogUtit = new DownloadDialogUtit(act);
		// The dialog's onSearch forwards the entered key to the subclass.
		searchUtil = new SearchDialog(act, 0){

			@Override
			protected void onSearch(String key) {
				FolderFragment.this.showSearchFragment(key);
				
			}};
		publicDialog = new PublicDialogUtil(act);
		fManager = FileDownManager.getInstance();
		fileHandler = new FileHelper();
		pwWindow = new PopupWindowUtilt(act);
	}

	@Override
	protected void initRootView() {
		super.initRootView();
		titleLeftIv = (ImageView) findViewById(R.id.title_left_iv);
		//标题使用字符串代替
		titleMiddleTv=(TextView) findViewById(R.id.title_middle_tv);
		titleMiddleTv.setText(R.string.manager);
		tilteDownloadIv=(ImageView) findViewById(R.id.tilte_download_iv);
		searchIv=(ImageView) findViewById(R.id.search_iv);
		folderGv=(GridView) findViewById(R.id.folder_gv);
		folderGv.setOnScrollListener(BitmapLoadUtil.getPauseOnScrollListener(folderGv));
		bottomLineV = findViewById(R.id.bottom_line_v);
		// The adapter must exist before any call to flushData, which dereferences it.
		adapter = new FolderAdapter(this, act);
		folderGv.setAdapter(adapter);
		// 显示和隐藏创建文件夹
		showBottomCreateFolder();
		titleLeftIv.setOnClickListener(this);
		tilteDownloadIv.setOnClickListener(this);
		searchIv.setOnClickListener(this);
		
		
	}
	
	/**
	 * Saves a bean carrying only the name, with no check for a duplicate name, then reloads the
	 * grid.
	 */
	protected void creatFolder(String folderName) {
		FolderBean folderBean = new FolderBean();
		folderBean.setName(folderName);
		dbDao.saveFolderBean(folderBean);
		flushData();
	}

	
	@Override
	protected void loadDataAfterView() {
		super.loadDataAfterView();
		flushData();
	}

	@Override
	public View createContentView() {
		return rootView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the container's layout params are not applied;
		// createContentView returns this same view.
		rootView = inflater.inflate(R.layout.activity_folder_magazine, null);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	

	/**
	 * Both fields are nulled so later calls build fresh popups. Dismissing the delete popup also
	 * fires its listener, which turns edit mode off.
	 */
	private void hidePw() {
		if (botomCreatePW != null) {
			botomCreatePW.dismiss();
			botomCreatePW = null;
		}
		if (botomDeletePW != null) {
			botomDeletePW.dismiss();
			botomDeletePW = null;
		}
	}
	

	/**
	 * Builds a new popup on every call; onHiddenChanged calls this again after hidePw has
	 * dismissed and dropped the old one.
	 */
	private void showBottomCreateFolder() {
		botomCreatePW = new PopupWindow(act);
		View view = inflater.inflate(R.layout.import_folder_grid_bottom, null);
		view.setOnClickListener(new View.OnClickListener() {// 创建文件夹

					@Override
					public void onClick(View v) {// 点击创建文件夹，显示创建文件夹的dialog
						showCreateFolderDialog();
					}

				});
		botomCreatePW.setContentView(view);
		botomCreatePW.setOutsideTouchable(false);
		botomCreatePW.setWindowLayoutMode(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		botomCreatePW.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.pw));
		botomCreatePW.showAsDropDown(bottomLineV, 0, 0);
	}

	final void showBottomDeleteFolder() {
		// While a delete popup is showing, repeat calls do nothing, so popups never stack.
		if (botomDeletePW != null && botomDeletePW.isShowing()) {
			// 如果有重复弹出一次就行
		} else {
			botomDeletePW = new PopupWindow(act);
			View view = inflater.inflate(
					R.layout.import_folder_grid_bottom_delete, null);
			view.findViewById(R.id.delete_folder_tv).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// With nothing selected, only a toast is shown and no confirmation
							// dialog opens.
							if (selectFolderBean.isEmpty()) {
								ToastUtil
										.show(act,
												R.string.pls_choose_folder_to_continue_opt);
							} else {
								// 显示提示是否删除的dialog
								publicDialog.showDialog(
										getString(R.string.sure_delete),
										new PublicDialogUtil.OkClick() {
											@Override
											public void okClick() {
												// 删除文件夹
												deleteFolder();
											}
										});
							}
						}
					});
			view.findViewById(R.id.delete_folder_and_mag_tv)
					.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Same guard as the plain delete button; only the confirmed action
							// differs.
							if (selectFolderBean.isEmpty()) {
								ToastUtil
										.show(act,
												R.string.pls_choose_folder_to_continue_opt);
							} else {
								// 显示提示是否删除的dialog
								publicDialog.showDialog(
										getString(R.string.sure_delete),
										new PublicDialogUtil.OkClick() {
											@Override
											public void okClick() {
										// 删除文件夹和文件夹内杂志
										deleteFolderMag();
									}
								});
							}
						}
					});

			botomDeletePW.setContentView(view);
			botomDeletePW.setOutsideTouchable(false);
			botomDeletePW.setWindowLayoutMode(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			botomDeletePW.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.pw));
			// Shifted up from the grid's bottom edge by the pixel value toPixels gives for 60.
			botomDeletePW.showAsDropDown(folderGv, 0, -AppStorage.toPixels(act,
					60.0F));
			// Any dismissal, after a finished delete or through hidePw, leaves the adapter's edit
			// mode.
			botomDeletePW
					.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							adapter.doEdit(false);
						}
					});
		}
	}

	final void showCreateFolderDialog() {
		Intent intent = new Intent(act, CreateFolderActivity.class);
		// The result comes back to onActivityResult under REQUESTCODE.
		startActivityForResult(intent, REQUESTCODE);
	}

	/**用于返回*/
	public abstract void goBack();
	public abstract void showOfflineInFolder(String folderName,int folderId,int rank);
	public abstract void showSearchFragment(String key);
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		hidePw();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Forwards the resume to the download dialog helper.
		downloadDialogUtit.onResume();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// When hidden, both popups are dismissed; when shown again, the folders are reloaded and
		// the create popup rebuilt, since hidePw dropped it.
		if(hidden){
			hidePw();
		}else{
			flushData();
			showBottomCreateFolder();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUESTCODE:
			// Only RESULT_OK reloads; a cancelled creation leaves the grid unchanged.
			if (resultCode == Activity.RESULT_OK)
				flushData();
			break;
		default:
			break;
		}
	}
	

	@Override
	public void onClick(View v) {
		// Clicks on any other view id are ignored.
		switch (v.getId()) {
		case R.id.search_iv:
			searchUtil.show();
			break;
		case R.id.title_left_iv:
			goBack();
			break;
		case R.id.tilte_download_iv:
			downloadDialogUtit.showDownloadDialog();
			break;
		}
		
	}

}
