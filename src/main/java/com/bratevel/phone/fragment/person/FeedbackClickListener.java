/*
 * One click listener for the feedback page's back and submit views, chosen by view id; a click on
 * any other view does nothing.
 */
package com.bratevel.phone.fragment.person;

import android.view.View;

import com.bratevel.mobilefordooland.reader.R;

/** 意见反馈：返回、提交 */
class FeedbackClickListener implements View.OnClickListener {
	final FeedbackFragment fragment;

	FeedbackClickListener(FeedbackFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_iv:
			fragment.notifyStarted();
			break;
		case R.id.fr_feedback_submit_btn:
			fragment.validateContent();
			break;
		}
	}
}
