/*
 * Handles taps on the home fragment's four title views: toggling edit mode, opening or closing the
 * sort popup, starting DownloadActivity with request code 101, and showing the search dialog.
 * Views with any other id are ignored.
 */
package com.bratevel.phone.fragment.bookself;

import android.content.Intent;
import android.view.View;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.util.DownloadActivity;

class BookselfTitleClickListener implements View.OnClickListener {

	final BookselfHomeFragment fragment;

	BookselfTitleClickListener(BookselfHomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_left_tv: {
				// The current mode is read back from the button label, so the label must stay
				// consistent with the adapter; BookselfEditableAdapter.onEditModeChanged also
				// rewrites it.
				if (fragment.editButton.getText().equals(fragment.getString(R.string.edit))) {
					fragment.editButton.setText(R.string.finish);
					fragment.adapter.setEditMode(true);
				} else {
					fragment.editButton.setText(R.string.edit);
					fragment.adapter.setEditMode(false);
				}
			}
			break;
			case R.id.title_middle_tv: {
				fragment.showOrderPopup();
			}
			break;
			case R.id.title_download_iv: {
				Intent intent = new Intent(fragment.activity, DownloadActivity.class);
				fragment.startActivityForResult(intent, 101);
			}
			break;
			case R.id.title_right_iv:
				fragment.refreshHelper.show();
				break;
		}
	}
}
