/*
 * Overrides loadData so that, instead of the pager, one ReaderFragment shows the article whose aid
 * comes from the intent, with DownloadCompleteRunnable started for that aid. buildItem copies an
 * ArticleBean's fields into a ListItemSubBean for the reader.
 */
package com.bratevel.phone.activity;

import android.view.View;

import app.network2.ContentApi;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.bean.ArticleBean;
import com.bratevel.phone.bean.ListItemSubBean;
import com.bratevel.phone.fragment.read.ReaderFragment;
import com.bratevel.phone.manger.ContentDataMananger;

/**
 * 推送打开的单篇文章(extra "aid").
 */
public class PushArticleReaderActivity extends NewReaderActivity {

	ContentApi dataManager;
	ContentDataMananger dataSource;
	ListItemSubBean item;
	ReaderFragment fragment;

	@Override
	void loadData() {
		String aid = getIntent().getStringExtra("aid");
		// Both fields are set in the parent's onCreate before loadData runs.
		dataManager = readerData;
		dataSource = bookRepository;
		viewPager.setVisibility(View.GONE);
		fragment = new ReaderFragment();
		fragment.setHost(new PageRunnable(this));
		// Set so that parent methods using currentFragment act on this fragment.
		currentFragment = fragment;
		getSupportFragmentManager().beginTransaction().add(R.id.new_reader_content_fl, fragment).commit();
		new DownloadCompleteRunnable(this, aid).execute();
	}

	ListItemSubBean buildItem(ArticleBean bean) {
		ListItemSubBean sub = new ListItemSubBean();
		sub.aid = bean.aid;
		sub.articleId = bean.articleId;
		sub.title = bean.title;
		sub.source = bean.source;
		sub.magazineId = bean.magazineId;
		sub.magTitle = bean.magTitle;
		sub.pubDate = bean.pubDate;
		sub.rawUrl = bean.rawUrl;
		sub.des = bean.des;
		sub.itemmedias = bean.itemmedias;
		return sub;
	}

	@Override
	public boolean isFromPush() {
		// Always true here, unlike the parent's check for flag 3.
		return true;
	}

	boolean isPushMode() {
		return getIntent().hasExtra("aid");
	}
}
