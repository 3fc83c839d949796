/*
 * Click handler for the browser fragment. A tap on the view with id title_left_iv calls the
 * fragment's notifyStarted; taps on any other view are ignored.
 */
package com.bratevel.phone.fragment.bookstore;

import android.view.View;
import android.view.View.OnClickListener;

import com.bratevel.mobilefordooland.reader.R;

class AppBrowserBackListener implements OnClickListener {

	final AppBrowserFragment fragment;

	AppBrowserBackListener(AppBrowserFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_left_iv) {
			fragment.notifyStarted();
		}
	}
}
