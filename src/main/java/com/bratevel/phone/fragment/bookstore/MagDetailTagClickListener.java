/*
 * Opens the reader on a tagged item. The clicked view's tag is parsed as an integer offset, and
 * the tag list is published through SharedData.listItems. The reader is then started for the
 * magazine's brand id.
 */
package com.bratevel.phone.fragment.bookstore;

import android.view.View;
import android.view.View.OnClickListener;

import com.bratevel.phone.util.Navigator;
import com.bratevel.phone.util.SharedData;

import java.util.ArrayList;

class MagDetailTagClickListener implements OnClickListener {

	final MagDetailFragement fragment;
	final ArrayList tagList;

	MagDetailTagClickListener(MagDetailFragement fragment, ArrayList tagList) {
		this.fragment = fragment;
		this.tagList = tagList;
	}

	@Override
	public void onClick(View v) {
		int offset = Integer.parseInt(v.getTag() + "");
		SharedData.listItems = tagList;
		Navigator.openNewReaderForResult(fragment.activity, offset, fragment.magazine.brandId);
	}

}
