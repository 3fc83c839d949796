/*
 * Grid adapter for the home shelf that keeps the fragment's title button label in step with the
 * adapter's edit mode and reloads the fragment's book list whenever the adapter reports that its
 * items changed. Each override runs the superclass behaviour first and then touches the fragment's
 * package-visible fields.
 */
package com.bratevel.phone.fragment.bookself;

import android.content.Context;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.view.BookselfGridView;
import app.offline.adapter.BookshelfAdapter;

class BookselfEditableAdapter extends BookshelfAdapter {

	final BookselfHomeFragment fragment;

	BookselfEditableAdapter(BookselfHomeFragment fragment, Context context, BookselfGridView gridView, boolean postcard,
						  boolean showUpdatedMark, boolean draggable) {

		super(context, gridView, postcard, showUpdatedMark, draggable);
		this.fragment = fragment;
	}

	@Override
	public void onEditModeChanged(boolean editable) {
		super.onEditModeChanged(editable);
		if (editable) {
			fragment.editButton.setText(R.string.finish);
		} else {
			fragment.editButton.setText(R.string.edit);
		}
	}

	@Override
	public void onItemsChanged() {
		super.onItemsChanged();
		// Rebuilding from the DAO picks up whatever the edit changed and re-appends the trailing
		// extra cell.
		fragment.refreshBookList();
	}
}
