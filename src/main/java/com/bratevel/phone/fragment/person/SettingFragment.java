/*
 * Shows settings: the size of the cache folder, the app version, and login state for Sina and
 * Tencent through UMShareAPI. When the view is created, it measures the folder under
 * AppStorage.getCacheRoot, asks for platform info for both platforms with the loading dialog
 * shown, and fills in the version name. Tapping a platform label starts an OAuth login when the
 * label reads the login text; otherwise a confirmation dialog comes first, and its listener
 * handles the logout. Clearing the cache also waits for confirmation through SettingCallback.
 * Activity results are passed on to shareApi, so the share SDK receives the results of screens it
 * launched.
 */
package com.bratevel.phone.fragment.person;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.base.BaseFragment;
import com.bratevel.phone.util.AppStorage;
import app.util.DeviceInfo;
import com.bratevel.phone.util.LoadingDialog;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import app.fileutil.FileHelper;
import app.util.ConfirmDialog;

public class SettingFragment extends BaseFragment implements View.OnClickListener {
	private ImageView backIv;
	private TextView titleTv;
	TextView sinaLoginTv;
	TextView tencentLoginTv;
	private View clearCacheView;
	private TextView cacheSizeTv;
	private View directoryView;
	private View rateView;
	private View aboutUsView;
	private View versionView;
	private TextView versionTv;
	/**
	 * Holds the cache root path from AppStorage, not an account id; it is passed to FileHelper to
	 * size the folder.
	 */
	String userId;
	FileHelper cacheManager;
	LoadingDialog loadingDialog2;
	private UMShareAPI shareApi;
	private ConfirmDialog dialogManager;

	final void refreshCacheSize() {
		String size = cacheManager.getFolderSizeText(userId);
		cacheSizeTv.setText(size);
	}

	private void refreshVersion() {
		String version = DeviceInfo.getVersionName(activity);
		versionTv.setText(version);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result on so the share SDK can finish login flows that it launched in another
		// activity.
		shareApi.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_iv:
			notifyStarted();
			break;
		case R.id.fr_setting_about_us_ll:
			notifyRefresh();
			break;
		case R.id.fr_clear_cache_ll:
			// Nothing is cleared here; the action is left to SettingCallback once the dialog
			// answers.
			dialogManager.show(getString(R.string.ensure_clear_cache), "确定", "取消", new SettingCallback(this));
			break;
		case R.id.fr_setting_pingfen_ll:
			notifyCancel();
			break;
		case R.id.fr_sina_login_tv:
			// The label text acts as the login state: if it equals the login string, the platform
			// is taken as logged out and an OAuth login starts.
			if (sinaLoginTv.getText().equals(getString(R.string.login))) {
				oauthLogin(SHARE_MEDIA.SINA);
			} else {
				dialogManager.show(getString(R.string.sina_loginout), "确定", "取消", new SinaLoginListener(this));
			}
			break;
		case R.id.fr_tencent_login_tv:
			if (tencentLoginTv.getText().equals(getString(R.string.login))) {
				oauthLogin(SHARE_MEDIA.TENCENT);
			} else {
				dialogManager.show(getString(R.string.tencent_loginout), "确定", "取消", new TencentLoginListener(this));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadingDialog2 = new LoadingDialog(activity);
		shareApi = UMShareAPI.get(activity);
		dialogManager = new ConfirmDialog(activity);
		cacheManager = new FileHelper();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Color 0 is fully transparent in ARGB, so the background behind the fragment shows
		// through.
		rootView.setBackgroundColor(0);
		userId = AppStorage.getCacheRoot();
		refreshCacheSize();
		fetchPlatformInfo(SHARE_MEDIA.SINA);
		fetchPlatformInfo(SHARE_MEDIA.TENCENT);
		refreshVersion();
	}

	@Override
	protected void initViews() {
		super.initViews();
		backIv = (ImageView) findView(R.id.title_left_iv);
		titleTv = (TextView) findView(R.id.title_middle_tv);
		titleTv.setText(R.string.setting);
		sinaLoginTv = (TextView) findView(R.id.fr_sina_login_tv);
		tencentLoginTv = (TextView) findView(R.id.fr_tencent_login_tv);
		directoryView = findView(R.id.fr_setting_directory_ll);
		// The directory row is hidden as soon as the views are built.
		directoryView.setVisibility(View.GONE);
		clearCacheView = findView(R.id.fr_clear_cache_ll);
		cacheSizeTv = (TextView) findView(R.id.fr_cache_tv);
		rateView = findView(R.id.fr_setting_pingfen_ll);
		aboutUsView = findView(R.id.fr_setting_about_us_ll);
		versionView = findView(R.id.fr_setting_version_ll);
		versionTv = (TextView) findView(R.id.fr_setting_version_tv);

		backIv.setOnClickListener(this);
		sinaLoginTv.setOnClickListener(this);
		tencentLoginTv.setOnClickListener(this);
		directoryView.setOnClickListener(this);
		clearCacheView.setOnClickListener(this);
		rateView.setOnClickListener(this);
		aboutUsView.setOnClickListener(this);
		versionView.setOnClickListener(this);
	}

	void fetchPlatformInfo(SHARE_MEDIA platform) {
		// The loading dialog is shown before every platform-info request, so onViewCreated shows
		// it once per platform.
		loadingDialog2.show();
		shareApi.getPlatformInfo(getActivity(), platform, new ShareLoginListener(this, platform));
	}

	private void oauthLogin(SHARE_MEDIA platform) {
		shareApi.doOauthVerify(getActivity(), platform, new ShareAuthListener(this));
	}

	@Override
	public View createContentView() {
		return inflater.inflate(R.layout.fragment_setting, null);
	}

	void logoutPlatform(final SHARE_MEDIA media) {
		// The dialog is shown before the logout request, and the listener is given the platform so
		// it knows which one was logged out.
		loadingDialog2.show();
		shareApi.deleteOauth(activity, media, new ShareLogoutListener(this, media));
	}

	
}
