/*
 * Single-page activity opened from a push or a link. It reads an int flag from the launching
 * intent, builds the matching page fragment with that page's arguments, and adds it to the content
 * frame. Each page reports back through PageListener, which either finishes this activity or
 * starts another instance of it with a new flag. So each further page, such as login or a detail
 * page picked from search, runs in its own activity instance.
 */
package com.bratevel.phone.activity;

import android.content.Intent;
import android.os.Bundle;

import app.callback.AbstractCallback;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.base.BaseFActivity;
import com.bratevel.phone.base.BaseFragment;
import com.bratevel.phone.fragment.bookstore.AppBrowserFragment;
import com.bratevel.phone.fragment.bookstore.BookDetailFragement;
import com.bratevel.phone.fragment.bookstore.MagDetailFragement;
import com.bratevel.phone.fragment.bookstore.SearchFragement;
import com.bratevel.phone.fragment.person.LoginFragment;

/**
 * 推送、链接打开的单页面：flag 0 杂志详情（id），1 图书详情（id），2 搜索（key），3 网页（title、url），5 登录
 */
public class PushFActivity extends BaseFActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_f);
		Intent intent = getIntent();
		BaseFragment fragment;
		Bundle bundle = new Bundle();
		// A missing flag reads as 0, so an intent that carries only an id opens a magazine detail.
		// Flag 4 and any value not listed fall to default.
		switch (intent.getIntExtra("flag", 0)) {
		case 0:
			fragment = new MagDetailFragement();
			// The incoming extra "id" is passed on under the key each detail page reads:
			// magazineId here, bookId for flag 1.
			bundle.putString("magazineId", intent.getStringExtra("id"));
			break;
		case 1:
			fragment = new BookDetailFragement();
			bundle.putString("bookId", intent.getStringExtra("id"));
			break;
		case 2:
			fragment = new SearchFragement();
			bundle.putString("key", intent.getStringExtra("key"));
			break;
		case 3:
			fragment = new AppBrowserFragment();
			bundle.putString("title", intent.getStringExtra("title"));
			bundle.putString("url", intent.getStringExtra("url"));
			break;
		case 5:
			fragment = new LoginFragment();
			bundle.putBoolean("isFromePerson", false);
			break;
		default:
			// Nothing to show, so finish and return before fragment, which is unassigned on this
			// path, is used.
			finish();
			return;
		}
		fragment.setArguments(bundle);
		// The listener is set before the add, so every event the page raises reaches PageListener.
		fragment.setListener(new PageListener());
		getSupportFragmentManager().beginTransaction().add(R.id.push_content_fl, fragment).commit();
	}

	/** 页面的返回、登录完成关掉本页；详情页要求登录时打开登录页 */
	class PageListener extends AbstractCallback {
		@Override
		public void onStart() {
			// Back and a finished login both close this instance; the activity that started it, if
			// any, is shown again.
			finish();
		}

		@Override
		public void onStop() {
			finish();
		}

		@Override
		public void onReady() {
			// Opens login as a new instance with flag 5 while this one stays underneath, so
			// closing login returns to this page.
			Intent intent = new Intent(PushFActivity.this, PushFActivity.class);
			intent.putExtra("flag", 5);
			startActivity(intent);
		}

		/** 搜索结果打开杂志或图书详情 */
		@Override
		public void onInfo(String type, String id) {
			Intent intent = new Intent(PushFActivity.this, PushFActivity.class);
			// Any type other than "book", null included, is opened as a magazine with flag 0.
			intent.putExtra("flag", "book".equals(type) ? 1 : 0);
			intent.putExtra("id", id);
			startActivity(intent);
		}
	}
}
