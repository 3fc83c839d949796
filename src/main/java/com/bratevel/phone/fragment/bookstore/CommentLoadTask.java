/*
 * Fetches the comments for the fragment's target in the background and shows them in the
 * fragment's list. It picks the magazine or book endpoint from the fragment's bookType. The
 * loading indicator is shown before the fetch and hidden on both the cancelled and the completed
 * paths.
 */
package com.bratevel.phone.fragment.bookstore;

import android.os.AsyncTask;
import android.view.View;

import com.bratevel.phone.bean.CommentBean;

class CommentLoadTask extends AsyncTask<Void, Void, CommentBean> {
	
	final CommentFragment fragment;
	final String targetId;
	
	CommentLoadTask(CommentFragment fragment, String targetId) {
		this.fragment = fragment;
		this.targetId = targetId;
	}

	@Override
	protected CommentBean doInBackground(Void... params) {
		// Only the exact type "mag" uses the magazine endpoint; every other value loads book
		// comments.
		if (fragment.bookType.equals("mag")) {
			return fragment.dataManager.getMagazineComment(targetId);
		} else {
			return fragment.dataManager.getBookComment(targetId);
		}
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		fragment.hideLoading();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		fragment.showLoading();
	}

	@Override
	protected void onPostExecute(CommentBean result) {
		super.onPostExecute(result);
		fragment.hideLoading();
		// Loading is hidden first, so a null result still clears the indicator.
		if (isCancelled() || result == null) {
			return;
		}
		if (result.status == 1) {
			// With status 1 and 3 comments, the count reads "3评论" and the adapter gets the list.
			// Zero comments, or any other status, shows the no-comment text, hides the count and
			// leaves the adapter's list as it was.
			int count = result.sbs.size();
			if (count > 0) {
				fragment.noCommentText.setVisibility(View.INVISIBLE);
				fragment.commentCountText.setVisibility(View.VISIBLE);
				fragment.commentCountText.setText(count + "评论");
				fragment.commentAdapter.setComments(result.sbs);
			} else {
				fragment.noCommentText.setVisibility(View.VISIBLE);
				fragment.commentCountText.setVisibility(View.GONE);
			}
		} else {
			fragment.noCommentText.setVisibility(View.VISIBLE);
			fragment.commentCountText.setVisibility(View.GONE);
		}
	}
}
