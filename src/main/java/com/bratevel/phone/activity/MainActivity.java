/*
 * Hosts four tab fragments in main_content_fl and switches by hiding the current one and showing
 * or adding the chosen one, so each fragment is created once and kept while hidden. onCreate
 * starts the background services, then opens tab 0. Back presses and activity results go to the
 * current tab's inner pages, and the session length in seconds is reported on destroy.
 */
package com.bratevel.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import app.concurrent.ThreadPool;
import app.offline.db.OfflineMagDao;
import app.reader.ReaderFacade;

import cn.jpush.android.api.JPushInterface;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.base.BaseArticleFragment;
import com.bratevel.phone.base.BaseBookSelfFragment;
import com.bratevel.phone.base.BaseFActivity;
import com.bratevel.phone.base.BaseMainFragment;
import com.bratevel.phone.fragment.bookstore.BaseBookStoreFragment;
import com.bratevel.phone.fragment.person.BasePersonFragment;
import com.bratevel.phone.manger.AutoLoginManger;
import com.bratevel.phone.manger.CheckVersionManager;
import com.bratevel.phone.util.StatisticsReporter;

/**
 * 主界面：底部四个tab（书架、书城、文章、我的），每个tab是一个容器fragment，切换时显示/隐藏
 */
public class MainActivity extends BaseFActivity implements View.OnClickListener {
	public Context context;
	/** 离线杂志数据库 */
	public OfflineMagDao offlineManager;

	/** 书架、书城、文章、我的 */
	private BaseMainFragment[] tabs;
	private View[] tabViews;
	/** 当前显示的tab */
	private int currentTab = -1;
	/** 进入应用的时间，退出时上报使用时长 */
	private long startTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		startTime = System.currentTimeMillis();
		setContentView(R.layout.activity_home);
		offlineManager = OfflineMagDao.getInstance(context);
		// 阅读器的设置（appkey、目录名、图文是否已下载），阅读器和缓存用之前注册
		ReaderFacade.setSettings(context, new NoteDialogCallback(this));
		// 没下载完的杂志重新放进下载队列（暂停状态）
		ThreadPool.execute(new ModeSwitchMap(this, offlineManager.getUnfinishedMags()));
		JPushInterface.init(context);
		AutoLoginManger.autologin(context, null);
		// 自动检查新版本（每个版本只提示一次）
		CheckVersionManager.getManager().autoCheckVersion(this);

		// The order must match tabViews: index i refers to the same tab in both arrays.
		tabs = new BaseMainFragment[] { new BaseBookSelfFragment(), new BaseBookStoreFragment(),
				new BaseArticleFragment(), new BasePersonFragment() };
		tabViews = new View[] { findViewById(R.id.main_tab_bookself_tv), findViewById(R.id.main_tab_bookstore_tv),
				findViewById(R.id.main_tab_article_tv), findViewById(R.id.main_tab_person_tv) };
		for (View v : tabViews) {
			v.setOnClickListener(this);
		}
		selectTab(0);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < tabViews.length; i++) {
			if (tabViews[i] == v) {
				selectTab(i);
			}
		}
	}

	/** 显示第index个tab，第一次显示时才加进来 */
	public void selectTab(int index) {
		// Tapping the tab already shown does nothing.
		if (index == currentTab) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (currentTab >= 0) {
			ft.hide(tabs[currentTab]);
		}
		if (tabs[index].isAdded()) {
			ft.show(tabs[index]);
		} else {
			// The tag is "tab" plus the index, for example "tab2".
			ft.add(R.id.main_content_fl, tabs[index], "tab" + index);
		}
		// Allowed even after state is saved, at the cost of losing this change if the activity is
		// later restored.
		ft.commitAllowingStateLoss();
		for (int i = 0; i < tabViews.length; i++) {
			tabViews[i].setSelected(i == index);
		}
		currentTab = index;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CheckVersionManager.getManager().onDestroy();
		// Whole seconds, so 125400 ms gives 125.
		StatisticsReporter.reportSessionDuration(context, (System.currentTimeMillis() - startTime) / 1000);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent returning the newest intent, since this activity receives new intents
		// without being recreated.
		setIntent(intent);
	}

	/** 返回键：先关掉当前tab里打开的页面，回到tab的主页面后再按就退出 */
	@Override
	public void onBackPressed() {
		BaseMainFragment tab = tabs[currentTab];
		// One inner page is popped; if that empties the stack, keyDownBackToMain is called, and
		// either way the activity stays open.
		if (tab.getItemFragmentCount() > 0) {
			tab.doBack();
			if (tab.getItemFragmentCount() == 0) {
				tab.keyDownBackToMain();
			}
			return;
		}
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// activity自己发起的请求（第三方登录等）交给当前显示的页面，fragment发起的由super分发
		if ((requestCode >> 16) == 0 && currentTab >= 0) {
			Fragment page = tabs[currentTab].getCurrentFragment();
			if (page != null) {
				page.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
}
