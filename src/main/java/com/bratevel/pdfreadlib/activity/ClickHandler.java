package com.bratevel.pdfreadlib.activity;

import android.view.View;

import java.util.List;

import app.reader.ReaderFacade;
import app.lib.reader.Res;
import app.lib.reader.mark.MarkItem;
import app.util.CacheFiles;

class ClickHandler implements View.OnClickListener {
	final MuPDFActivity activity;

	ClickHandler(MuPDFActivity mupdfactivity) {
		activity = mupdfactivity;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == Res.Drawables.markListButton) {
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
			activity.pendingUpdate = !activity.pendingUpdate;
		} 
		else if (view.getId() == Res.Drawables.doublePageButton) {
			if(CacheFiles.currentMode == 101){
				CacheFiles.currentMode = 100;
			}else{
				CacheFiles.currentMode = 101;
			}
			activity.pageView.relayoutPages();
		} 
		else if (view.getId() == Res.Drawables.spareButton) {
			
		} 
		else if (view.getId() == Res.Drawables.backButton) {
			activity.finish();
		} 
		else if (view.getId() == Res.Drawables.bookmarkButton) {
			MarkItem markitem = new MarkItem();
			// 双页显示时换算为单页页码
			if (activity.core.getDisplayPages() == 2) {
				if (activity.getPageIndex() <= 1) {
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
			if (activity.pageRecord.hasMark(markitem.magId, markitem.page)) {
				activity.pageRecord.removeMark(markitem.magId, markitem.page);
				activity.setBookmarkIcon(false);
			} else {
				activity.pageRecord.addMark(markitem);
				activity.setBookmarkIcon(true);
			}
			List<MarkItem> list = activity.pageRecord.getMarks(activity.magId);
			activity.markAdapter.setItems(list);
			if (activity.pendingUpdate && activity.markAdapter.getCount() > 0) {
				activity.hintText.setVisibility(View.GONE);
				activity.markList.setVisibility(View.VISIBLE);
			} else {
				activity.hintText.setVisibility(View.VISIBLE);
				activity.markList.setVisibility(View.GONE);
			}
		} else if (view.getId() == Res.Drawables.pageModeButton) {
			if (activity.pageModeView.getText().toString().equals(activity.getString(Res.Layouts.modeLabel))) {
				activity.pageModeView.setText(activity.getString(Res.Layouts.modeLabelAlt));
			} else {
				activity.pageModeView.setText(activity.getString(Res.Layouts.modeLabel));
			}
			activity.relayout();
		} else if (view.getId() == Res.Drawables.openReaderButton) {
			ReaderFacade.openReader(activity.activity, activity.magId);
		}
	}
}
