/*
 * Lists the comments for one book or magazine and lets a logged-in user post a new one. onCreate
 * reads the target type and id from the arguments, and onViewCreated starts a CommentLoadTask. The
 * submit button starts a CommentPostTask, which reloads the list through loadComments when the
 * post succeeds. Each task is kept in its own field and cancelled before it is replaced and when
 * the view is destroyed. AsyncTask then runs the task's onCancelled instead of onPostExecute.
 */
package com.bratevel.phone.fragment.bookstore;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.base.BaseFragment;
import com.bratevel.phone.bean.CommentBean;
import com.bratevel.phone.bean.CommentSubBean;
import com.bratevel.phone.bean.InfoEntryBean;
import com.bratevel.phone.util.AppPreferences;
import com.bratevel.pdfreadlib.utils.ToastUtil;
import app.network2.ContentApi;
import app.util.ConfirmDialog;

import java.util.List;

public class CommentFragment extends BaseFragment implements View.OnClickListener {
	
	/**
	 * Passed on to the tasks: the exact value "mag" selects the magazine endpoint when loading,
	 * and the value is sent unchanged when posting.
	 */
	String bookType;
	String targetId;
	
	ContentApi dataManager;
	private AsyncTask<Void, Void, InfoEntryBean> postTask;
	private AsyncTask<Void, Void, CommentBean> loadTask;

	private ConfirmDialog loginDialog;

	private ImageView titleLeftImage;
	private TextView titleMiddleText;
    
	EditText commentInput;
	Button submitButton;
	
	TextView noCommentText;
	TextView commentCountText;
	
	private ListView commentList;
	
	/**
	 * Clearing the field after cancelling means a later call starts fresh and does not cancel the
	 * same task again.
	 */
	private void cancelPostTask() {
		if (postTask != null) {
			postTask.cancel(true);
			postTask = null;
		}
	}
	
	private void cancelLoadTask() {
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
	}

	private void showLoginPrompt() {
		// Confirming the dialog hands control to LoginPromptCallback, which asks the fragment to
		// reload.
		loginDialog.show(getString(R.string.please_login), "登录", "取消", 
				new LoginPromptCallback(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.title_left_iv:
			notifyStarted();
			break;
			
		case R.id.fr_comment_btn:
			String content = commentInput.getText().toString();
			// Empty input is rejected here with a toast, before any login check or network call.
			if (TextUtils.isEmpty(content)) {
				ToastUtil.show(activity, R.string.please_enter_content);
				return;
			}
			postComment(content);
			break;
		
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		bookType = args.getString("type");
		targetId = args.getString("id");
		
		loginDialog = new ConfirmDialog(getActivity());
		dataManager = ContentApi.getInstance(activity);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Both tasks update this fragment's views from their callbacks, so they are cancelled as
		// the views go away.
		cancelPostTask();
		cancelLoadTask();
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		loadComments(targetId);
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		titleLeftImage = (ImageView)findView(R.id.title_left_iv);
		titleMiddleText = (TextView)findView(R.id.title_middle_tv);
		titleMiddleText.setText(R.string.allcomment);
		
		commentInput = (EditText)findView(R.id.fr_comment_et);
		submitButton = (Button)findView(R.id.fr_comment_btn);
		noCommentText = (TextView)findView(R.id.fr_comment_nocount_tv);
		commentCountText = (TextView)findView(R.id.fr_comment_count_tv);
		commentList = (ListView)findView(R.id.fr_comment_lv);
		
		commentAdapter = new CommentAdapter();
		commentList.setAdapter(commentAdapter);
		
		titleLeftImage.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}
	
	private void postComment(final String content) {
		final String userId = AppPreferences.getUserId(activity);
		// With no stored user id the login prompt is shown and nothing is posted.
		if (TextUtils.isEmpty(userId)) {
			showLoginPrompt();
			return;
		}
		
		// Any earlier post task is cancelled first, so the fragment holds only one.
		cancelPostTask();
		postTask = new CommentPostTask(this, userId, content);
		postTask.execute();
	}
	
	CommentAdapter commentAdapter;
	
	class CommentAdapter extends BaseAdapter {
		
		List<CommentSubBean> comments;
		
		private CommentAdapter() {}
		
		/**
		 * Replaces the whole list by reference instead of appending to it, then redraws.
		 */
		public void setComments(List<CommentSubBean> comments) {
			this.comments = comments;
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			// A null list counts as empty, so the adapter can be attached before the first load
			// finishes and getItem is never reached.
			return comments == null ? 0 : comments.size();
		}

		@Override
		public CommentSubBean getItem(int position) {
			return comments.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CommentViewHolder holder;
			if (convertView == null) {
				holder = new CommentViewHolder();
				convertView = CommentFragment.this.inflater.inflate(R.layout.item_comment, null);
				
				holder.readerText = (TextView)convertView.findViewById(R.id.fr_comment_reader_tv);
				holder.contentText = (TextView)convertView.findViewById(R.id.fr_comment_content_tv);
				convertView.setTag(holder);
			} else {
				holder = (CommentViewHolder)convertView.getTag();
			}
			
			CommentSubBean item = getItem(position);
			holder.readerText.setText(item.user + "  " + item.commentDate);
			holder.contentText.setText(item.content);
			return convertView;
		}
		
		class CommentViewHolder {
			TextView readerText;
			TextView contentText;
		}
	}

	@Override
	public View createContentView() {
		return inflater.inflate(R.layout.fragment_comment, null);
	}
	
	final void loadComments(String bookId) {
		// Called on view creation and again after a successful post. Any load still running is
		// cancelled first, so the newest request is the one held.
		cancelLoadTask();
		loadTask = new CommentLoadTask(this, bookId);
		loadTask.execute();
	}

}
