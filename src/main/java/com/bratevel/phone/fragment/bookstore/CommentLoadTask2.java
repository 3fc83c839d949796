/*
 * Fetches a magazine's comments in the background and fills the detail fragment's comment preview.
 * Only the first comment is shown, with its author and a relative time. The more-comments link
 * appears only when at least one comment exists.
 */
package com.bratevel.phone.fragment.bookstore;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.bratevel.com.common.loadbitmap.BitmapLoadUtil;
import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.bean.CommentBean;
import com.bratevel.phone.bean.CommentSubBean;
import com.bratevel.phone.util.AppStorage;

class CommentLoadTask2 extends AsyncTask<Void, Void, CommentBean> {

	final MagDetailFragement fragment;
	final String magazineId;

	CommentLoadTask2(MagDetailFragement fragment, String magazineId) {
		this.fragment = fragment;
		this.magazineId = magazineId;
	}

	@Override
	protected CommentBean doInBackground(Void... params) {
		return fragment.fileManager.getMagazineComment(magazineId);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(CommentBean result) {
		super.onPostExecute(result);
		if (isCancelled() || result == null) {
			return;
		}
		switch (result.status) {
		case 1:
			// The whole result is stored on the fragment, even when its comment list is empty.
			fragment.comment = result;
			if (result.sbs.size() > 0) {
				CommentSubBean commentItem = result.sbs.get(0);
				fragment.commentTv.setText(commentItem.content);
				fragment.commentUserTv.setText(commentItem.user + " " + AppStorage.getTimeAgo(commentItem.commentDate));
				fragment.commentHeadIv.setVisibility(View.VISIBLE);
				// The avatar view is made visible even when there is no icon URL. In that case it
				// keeps whatever image it already held.
				if (!TextUtils.isEmpty(commentItem.userIcon)) {
					BitmapLoadUtil.display(fragment.commentHeadIv, commentItem.userIcon);
				}
				fragment.commentUserTv.setVisibility(View.VISIBLE);
				fragment.moreCommentTv.setVisibility(View.VISIBLE);
			} else {
				fragment.moreCommentTv.setVisibility(View.GONE);
				fragment.commentTv.setText(R.string.nocomment);
				fragment.commentHeadIv.setVisibility(View.GONE);
				fragment.commentUserTv.setVisibility(View.GONE);
			}
			break;
		// Any status other than 1 puts the server's error text where the comment would go. It also
		// hides the author, the avatar and the more-comments link.
		default:
			fragment.commentTv.setText(result.error);
			fragment.moreCommentTv.setVisibility(View.GONE);
			fragment.commentHeadIv.setVisibility(View.GONE);
			fragment.commentUserTv.setVisibility(View.GONE);
		}
	}
}
