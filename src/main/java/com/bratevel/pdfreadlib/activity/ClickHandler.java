/*
 * Handles every button click in the PDF reader's toolbar, telling buttons apart by view id and
 * acting on state kept in MuPDFActivity. The menu button toggles the bookmark panel through the
 * shared pendingUpdate flag. The bookmark button adds or removes a bookmark for the current page
 * and then reloads the list. The page-mode button swaps its label before asking the activity to
 * relayout.
 */
package com.bratevel.pdfreadlib.activity;

import android.view.View;

import java.util.List;

import app.reader.ReaderFacade;
import app.pdf.reader.model.MarkItem;
import app.util.CacheFiles;

import com.bratevel.mobilefordooland.reader.R;

class ClickHandler implements View.OnClickListener {
	final MuPDFActivity activity;

	ClickHandler(MuPDFActivity mupdfactivity) {
		activity = mupdfactivity;
	}

	@Override
	public void onClick(View view) {
		// The list or the empty hint is chosen by the adapter's item count before the panel is
		// shown, so an empty list never appears as a blank panel.
		if (view.getId() == R.id.menu_button) {
			if (activity.markAdapter.getCount() > 0) {
				activity.hintText.setVisibility(View.GONE);
				activity.markList.setVisibility(View.VISIBLE);
			} else {
				activity.hintText.setVisibility(View.VISIBLE);
				activity.markList.setVisibility(View.GONE);
			}
			if (!activity.pendingUpdate) {
				activity.hintLayout.setVisibility(View.VISIBLE);
			} else {
				activity.hintLayout.setVisibility(View.GONE);
			}
			// pendingUpdate flips after every press, so it is true exactly while hintLayout was
			// last made visible by this button.
			activity.pendingUpdate = !activity.pendingUpdate;
		} 
		else if (view.getId() == R.id.next_button) {
			// currentMode toggles between the two values 100 and 101; any other value becomes 101.
			if(CacheFiles.currentMode == 101){
				CacheFiles.currentMode = 100;
			}else{
				CacheFiles.currentMode = 101;
			}
			activity.pageView.relayoutPages();
		} 
		else if (view.getId() == R.id.prev_button) {
			
		} 
		else if (view.getId() == R.id.exit_button) {
			activity.finish();
		} 
		else if (view.getId() == R.id.bookmark_button) {
			MarkItem markitem = new MarkItem();
			// 双页显示时换算为单页页码
			if (activity.core.getDisplayPages() == 2) {
				// Worked numbers in two-page display: index 0 gives page 0, index 1 gives 1, index
				// 3 gives (3-1)*2+1 = 5.
				if (activity.getPageIndex() < 1) {
					markitem.page = activity.getPageIndex() * 2;
				} else {
					markitem.page = (activity.getPageIndex() - 1) * 2 + 1;
				}
			} else {
				markitem.page = activity.getPageIndex();
			}
			markitem.magId = activity.magId;
			markitem.note = "";
			markitem.type = 0;
			// Pressing the button on a page that already has a bookmark removes it, so repeated
			// presses toggle it.
			if (activity.pageRecord.findPdfBookmarkRecord(markitem.magId, markitem.page)) {
				activity.pageRecord.delePdfBookmark(markitem.magId, markitem.page);
				activity.setBookmarkIcon(false);
			} else {
				activity.pageRecord.savePdfBookmark(markitem);
				activity.setBookmarkIcon(true);
			}
			List<MarkItem> list = activity.pageRecord.getDdfBookmarkList(activity.magId);
			activity.markAdapter.setItems(list);
			// The list is shown only while the panel is open and holds items; otherwise the hint
			// stays visible.
			if (activity.pendingUpdate && activity.markAdapter.getCount() > 0) {
				activity.hintText.setVisibility(View.GONE);
				activity.markList.setVisibility(View.VISIBLE);
			} else {
				activity.hintText.setVisibility(View.VISIBLE);
				activity.markList.setVisibility(View.GONE);
			}
		} else if (view.getId() == R.id.page_mode) {
			// The current mode is read back from the label text, so the label must always hold one
			// of these two strings.
			if (activity.pageModeView.getText().toString().equals(activity.getString(R.string.double_page))) {
				activity.pageModeView.setText(activity.getString(R.string.single_page));
			} else {
				activity.pageModeView.setText(activity.getString(R.string.double_page));
			}
			activity.relayout();
		} else if (view.getId() == R.id.tuwen) {
			ReaderFacade.openReader(activity.activity, activity.magId);
		}
	}
}
