package com.bratevel.phone.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.callback.AbstractCallback;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.util.AppPreferences;
import com.bratevel.phone.util.LoadingDialog;

public abstract class BaseFragment extends Fragment {

	protected LoadingDialog loadingDialog;
	protected View rootView;
	protected LayoutInflater inflater;
	protected <V extends View> V findView(@IdRes int resId) {
		//noinspection unchecked
		return (V) rootView.findViewById(resId);
	}
	public Activity activity;

	/** 旧版页面用：宿主Activity */
	protected Activity act;
	/** 旧版页面用：视图是否已初始化 */
	protected boolean hasInit = false;

	/** 旧版页面用：建视图前准备数据 */
	protected void initDataBeforeView() {
	}

	/** 旧版页面用：初始化视图 */
	protected void initRootView() {
	}

	/** 旧版页面用：视图建好后加载数据 */
	protected void loadDataAfterView() {
	}

	public View findViewById(int id) {
		return rootView.findViewById(id);
	}

	public void showLoadProgress() {
		showLoading();
	}

	public void hideLoadProgress() {
		hideLoading();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		act = activity;
		if (!hasInit) {
			initDataBeforeView();
			initRootView();
			hasInit = true;
			loadDataAfterView();
		}
	}
	
	public abstract View createContentView();

	protected void initViews(){
		
	}
	
	/** dismiss dialog */
	public void hideLoading(){
		if(null != loadingDialog){
			loadingDialog.dismiss();
		}
	}
	
	/** 回调设定 */
	protected AbstractCallback listener;
	
	/**
	 * 通知 开始 加载
	 */
	public void notifyStarted() {
		if (null != listener) {
			listener.onStart();
		}
	}

	/**
	 * 通知 中断 当前 加载
	 */
	public void notifyPaused() {
		if (null != listener) {
			listener.onStop();
		}
	}

	public void notifyResumed() {
		if (null != listener) {
			listener.onCancel();
		}
	}

	/**
	 * 通知 停止 加载
	 */
	public void notifyStopped() {
		if (null != listener) {
			listener.onFinish();
		}
	}

	public void notifyDestroyed() {
		if (null != listener) {
			listener.onPause();
		}
	}

	/**
	 * 重新 刷新
	 */
	public void notifyRefresh() {
		if (null != listener) {
			listener.onResume();
		}
	}

	/**
	 * 通知 查看 更多
	 */
	public void notifyLoadMore() {
		if (null != listener) {
			listener.onCreate();
		}
	}

	protected void notifyError() {
		if (null != listener) {
			listener.onDestroy();
		}
	}

	/**
	 * 通知 清除
	 */
	public void notifyClear() {
		if (null != listener) {
			listener.onLoad();
		}
	}

	/**
	 * 重新 刷新
	 */
	public void notifyReload() {
		if (null != listener) {
			listener.onReady();
		}
	}

	protected void notifyCancel() {
		if (null != listener) {
			listener.onRefresh();
		}
	}

	/**
	 * 通知 完成
	 */
	public void notifyEnd() {
		if (null != listener) {
			listener.onEmpty();
		}
	}

	/**
	 * 重新 加载
	 */
	protected void notifyRetry() {
		if (null != listener) {
			listener.onRetry();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		
		if (rootView == null) {
			rootView = createContentView();
			initViews();
			rootView.setBackgroundColor(getResources().getColor(R.color.background));
			rootView.setClickable(true);
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (rootView != null) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			if(null != loadingDialog){
				loadingDialog.dismiss();
			}
		}
	}

	/**
	 * 通知 改变 加载
	 */
	public void notifyPageChanged() {
		if (null != listener) {
			listener.onClose();
		}
	}

	protected boolean isLoggedIn() {
		String userId = AppPreferences.getUserId(getActivity());
		return !TextUtils.isEmpty(userId);
	}

	/**
	 * show loading dialog
	 */
	public void showLoading() {
		if (null == loadingDialog) {
			loadingDialog = new LoadingDialog(activity);
		}

		loadingDialog.show();
	}

	/**
	 * 回调 加载
	 * 
	 * 
	 * @param listener
	 *            回调
	 */
	public void setListener(AbstractCallback listener) {
		this.listener = listener;

	}

	/**
	 * 显示 提示 信息
	 * 
	 * @param hint
	 *            提示 信息
	 */
	public void showHint(String hint){
		if (null != listener) {
			listener.onError(hint);
		}
	}

	/**
	 * 现实 错误
	 * 
	 * @param message
	 *            信息
	 */
	public void showError(String message) {
		if (null != listener) {
			listener.onWarning(message);
		}
	}

	/**
	 * 现实 警告
	 * 
	 * @param message
	 *            信息
	 */
	public void showWarning(String message) {
		if (null != listener) {
			listener.onMessage(message);
		}
	}

	/**
	 * 显示 警示 框
	 * 
	 * @param title
	 *            标题
	 * @param message
	 *            信息
	 */
	public void showAlert(String title, String message) {
		if (null != listener) {
			listener.onComplete(title, message);
		}
	}

	/**
	 * 现实 信息
	 * 
	 * @param title
	 *            标题
	 * @param message
	 *            信息
	 */
	public void showInfo(String title, String message) {
		if (null != listener) {
			listener.onSuccess(title, message);
		}
	}

	/**
	 * 显示 状态
	 * 
	 * @param resId
	 *            状态 图id
	 */
	protected void showResId(int resId) {
		if (null != listener) {
			listener.onStatus(resId);
		}
	}

	/**
	 * 显示 列表 子项
	 * 
	 * @param title
	 *            标题
	 * @param items
	 *            列表
	 */
	public void showNotice(String title, String items) {
		if (null != listener) {
			listener.onData(title, items);
		}
	}

	/**
	 * 显示 选项
	 * 
	 * @param title
	 *            标题
	 * @param message
	 *            信息
	 * @param items
	 *            选项
	 */
	public void showConfirm(String title, String message, String items) {
		if (null != listener) {
			listener.onResult(title, message, items);
		}
	}

	/**
	 * 显示 提示
	 * 
	 * @param title
	 *            标题
	 * @param message
	 *            信息
	 */
	public void showPrompt(String title, String message) {
		if (null != listener) {
			listener.onInfo(title, message);
		}
	}

	/**
	 * 显示 选择
	 * 
	 * @param title
	 *            标题
	 * @param message
	 *            信息
	 * @param hint
	 *            提示
	 */
	public void showChoice(String title, String message, String hint) {
		if (null != listener) {
			listener.onDetail(title, message, hint);
		}
	}
}
