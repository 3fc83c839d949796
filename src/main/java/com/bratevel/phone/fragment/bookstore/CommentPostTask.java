/*
 * Posts the typed comment text for the fragment's target as the given user, in the background. The
 * submit button cannot be clicked while the post runs and becomes clickable again when the post
 * finishes or is cancelled. On success the input is cleared and the comment list is reloaded.
 */
package com.bratevel.phone.fragment.bookstore;

import android.os.AsyncTask;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.bean.InfoEntryBean;
import com.bratevel.pdfreadlib.utils.ToastUtil;

class CommentPostTask extends AsyncTask<Void, Void, InfoEntryBean> {
	
	final CommentFragment fragment;
	final String userId;
	final String content;
	
	CommentPostTask(CommentFragment fragment, String userId, String content) {
		this.fragment = fragment;
		this.userId = userId;
		this.content = content;
	}

	@Override
	protected InfoEntryBean doInBackground(Void... params) {
		// The target id and type are read from the fragment when the background work runs; the
		// remaining arguments are fixed.
		return fragment.dataManager.postComment(userId, fragment.targetId, fragment.bookType, 
				1, content, null);
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		fragment.submitButton.setClickable(true);
		fragment.hideLoading();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		fragment.submitButton.setClickable(false);
		fragment.showLoading();
	}

	@Override
	protected void onPostExecute(InfoEntryBean result) {
		super.onPostExecute(result);
		fragment.hideLoading();
		fragment.submitButton.setClickable(true);
		// A null result ends quietly with no toast; the button and the indicator have already been
		// restored above.
		if (isCancelled() || result == null) {
			return;
		}
		// Only status 1 counts as success; any other status shows the result's error text as a
		// toast.
		if (result.status == 1) {
			fragment.commentInput.setText("");
			ToastUtil.show(fragment.activity, R.string.comment_success);
			fragment.loadComments(fragment.targetId);
		} else {
			ToastUtil.show(fragment.activity, result.error);
		}
	}
}
