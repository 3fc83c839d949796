/*
 * Robolectric tests that drive the bookstore container from StoreTestSupport through three
 * secondary pages: a comment list that only posts after login, a magazine article list that pages
 * in a second batch and opens the reader at the tapped article, and a web page that loads its URL
 * and closes on the back icon. Each test calls startStore first, pushes a page with
 * store.addFragment, then uses current and waitFor to reach the page once its background load has
 * landed on the main thread.
 */
package com.bratevel.phone.fragment.bookstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.activity.NewReaderActivity;
import com.bratevel.phone.bean.ListItemSubBean;
import com.bratevel.phone.fragment.person.LoginFragment;
import com.bratevel.phone.util.SharedData;
import com.bratevel.pull.view.MyLoadMoreListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** 书城里的其他页面：评论、杂志的文章列表、网页 */
@RunWith(RobolectricTestRunner.class)
public class StorePagesTest extends StoreTestSupport {

	@Test
	public void commentsListPostWhenLoggedInAndAskLoginOtherwise() throws Exception {
		startStore();
		store.addFragment(store.getCommentFragment("mag", "1001"));
		final CommentFragment page = current(CommentFragment.class);
		// Comments for magazine 1001 arrive asynchronously from the shelf fixture's server; two
		// must load, and the count label must read 2 followed by the comment word.
		waitFor(() -> page.commentAdapter.getCount() == 2);
		assertEquals("2评论", page.commentCountText.getText().toString());

		page.commentInput.setText("好看");
		// Submitting while logged out shows a dialog; confirming it must push LoginFragment, and
		// doBack returns to the comment page with the typed text still in the input for the second
		// submit.
		page.submitButton.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
		current(LoginFragment.class);
		store.doBack();

		// login only writes a user to AppPreferences, and the same submit button then posts
		// without the page being reopened.
		login();
		page.submitButton.performClick();
		waitFor(() -> page.commentAdapter.getCount() == 3);
		// The position of the new comment is not asserted, so all three rows are searched.
		boolean found = false;
		for (int i = 0; i < 3; i++) {
			found |= "好看".equals(page.commentAdapter.getItem(i).content);
		}
		assertTrue(found);
	}

	@Test
	public void magazineArticleListPagesAndOpensReaderAtArticle() throws Exception {
		startStore();
		store.addFragment(store.getMoreArticleFragment("1001", "101"));
		final ArticleMagFragement page = current(ArticleMagFragement.class);
		// 第一页5篇（列表放得下时会自己接着加载第二页）
		waitFor(() -> page.adapter.getCount() >= 5);
		// 滑到底加载第二页（这期有6篇，每页5篇）
		MyLoadMoreListView list = (MyLoadMoreListView) page.getView().findViewById(R.id.fr_article_lv);
		// Selecting the last row scrolls the list to its end, which must start the load of the
		// next page.
		list.setSelection(list.getCount() - 1);
		waitFor(() -> page.adapter.getCount() == 6);
		// isUrlEmpty must hold once all six articles are in.
		assertTrue(list.isUrlEmpty());
		ListItemSubBean last = page.adapter.getItem(5);
		assertEquals("雪后的公园", last.title);
		// Clicking the view built for index 5 must start NewReaderActivity with index 5 and the
		// brand id 101 given to getMoreArticleFragment, and SharedData.listItems must hold the
		// same bean at that index.
		page.adapter.getView(5, null, list).performClick();
		Intent reader = nextStarted();
		assertEquals(NewReaderActivity.class.getName(), reader.getComponent().getClassName());
		assertEquals(5, reader.getIntExtra("index", -1));
		assertEquals("101", reader.getStringExtra("brandId"));
		assertEquals(last, SharedData.listItems.get(5));
	}

	@Test
	public void browserPageLoadsUrlAndBackCloses() throws Exception {
		startStore();
		Fragment page = store.getAppBrowser("http://www.reader.example/");
		store.addFragment(page);
		// Idling lets the fragment create its view and call loadUrl before the WebView is
		// inspected.
		idle();
		WebView web = (WebView) page.getView().findViewById(R.id.fr_web_v);
		// Robolectric's WebView shadow records the last URL passed to loadUrl; nothing is fetched.
		assertEquals("http://www.reader.example/", shadowOf(web).getLastLoadedUrl());
		// The left title icon must pop the browser and leave the store home page on top.
		page.getView().findViewById(R.id.title_left_iv).performClick();
		current(StoreHomeFragement.class);
	}
}
