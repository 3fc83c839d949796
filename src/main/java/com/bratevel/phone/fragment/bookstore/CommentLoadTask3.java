/*
 * Loads a book's comments in the background and fills the fragment's comment preview with the
 * first comment. That comment supplies the text, the user name with a relative time, the avatar
 * when an icon URL is present, and the more-comments link. With no comments the preview shows the
 * nocomment string and hides the avatar, user line and link. A failed status shows the error text
 * with those same three views hidden, and a null result or cancelled task leaves every view as it
 * was.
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

class CommentLoadTask3 extends AsyncTask<Void, Void, CommentBean> {

    /** 外层 Fragment 引用 */
    final BookDetailFragement fragment;

    /** 书籍标识 */
    final String bookId;

    CommentLoadTask3(BookDetailFragement fragment, String bookId) {
        this.fragment = fragment;
        this.bookId = bookId;
    }

    @Override
    protected CommentBean doInBackground(Void... params) {
        CommentBean bean = fragment.favoriteStore.getBookComment(bookId);
        return bean;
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
        if (isCancelled()) {
            return;
        }
        if (result != null) {
            if (result.status == 1) {
                // Only element 0 is used; with 5 comments, for example, only sbs.get(0) appears in
                // the preview.
                if (result.sbs.size() > 0) {
                    CommentSubBean csbean = result.sbs.get(0);
                    fragment.commentText.setText(csbean.content);
                    // The user name and the time-ago text are joined by a single space.
                    fragment.commentUserText.setText(csbean.user
                            + " "
                            + AppStorage.getTimeAgo(csbean.commentDate));
                    // The avatar view is made visible even when userIcon is empty; in that case no
                    // image is loaded into it.
                    fragment.commentHeadIcon.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(csbean.userIcon)) {
                        BitmapLoadUtil.display(fragment.commentHeadIcon, csbean.userIcon);
                    }
                    fragment.moreCommentText.setVisibility(View.VISIBLE);
                    fragment.commentUserText.setVisibility(View.VISIBLE);
                } else {
                    fragment.moreCommentText.setVisibility(View.GONE);
                    // Every branch sets all four views, so a view hidden by an earlier load is
                    // shown again once comments appear.
                    fragment.commentText.setText(R.string.nocomment);
                    fragment.commentHeadIcon.setVisibility(View.GONE);
                    fragment.commentUserText.setVisibility(View.GONE);
                }
            } else {
                // 获取评论失败
                fragment.commentText.setText(result.error);
                fragment.moreCommentText.setVisibility(View.GONE);
                fragment.commentHeadIcon.setVisibility(View.GONE);
                fragment.commentUserText.setVisibility(View.GONE);
            }
        }
    }
}
