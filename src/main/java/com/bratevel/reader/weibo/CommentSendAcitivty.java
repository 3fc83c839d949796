/*
 * Lets a user write a comment on an article or reply to another comment, and submit it in the
 * background. onCreate reads the magazine id, article id and optional reply name, with saved state
 * taking precedence over the launching intent. For a reply it pre-fills an "@name" prefix. On
 * submit it first requires a logged-in uid, then non-blank text, then builds a request map and
 * hands it to a CommentTask on the thread pool while the UI shows a busy state.
 * onSaveInstanceState keeps the three ids so a recreated activity can restore them.
 */
package com.bratevel.reader.weibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.concurrent.ThreadPool;
import app.util.DeviceInfo;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.reader.util.AccountUtils;
import com.bratevel.reader.util.AppInfo;
import com.bratevel.reader.pdf.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 点评
 */
public class CommentSendAcitivty extends Activity implements View.OnClickListener {

	/**
	 * Package-private, unlike the other views, so classes in the same package can reach this
	 * field.
	 */
	Button submitButton;
	private ImageView backView;
	private EditText messageInput;
	TextView statusView;
	private String articleId;
	private String magId;
	private String name; // 回复评论时，name非空

	public Handler handler = new CommentHandler(this);

	/**
	 * Trimmed, so input of only spaces counts as empty; submit calls this twice, once for the
	 * check and once for the "content" value.
	 */
	private String getInputText() {
		return messageInput.getText().toString().trim();
	}

	public final void showToast(String msg) {
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_comment_iv_back:
			finish();
			break;
		case R.id.send_comment_btn_submit:
			int uid = AccountUtils.getUid(this);
			// A uid of -1 means no account: the login screen opens with "评论" as its title and
			// nothing is sent. The typed text stays in the field.
			if (uid == -1) {
				Intent intent = new Intent(this, WeiboLoginActivity.class);
				intent.putExtra("title", "评论");
				startActivity(intent);
				return;
			}
			// Example: "   " trims to length 0 and only shows a toast. A reply left at just its
			// "回复@abc:" prefix (length 7) passes this check.
			if (getInputText().length() <= 0) {
				showToast("请输入评论内容！");
				return;
			}
			
			Map params = new HashMap();
			params.put("article_id", articleId);
			params.put("mag_id", magId);
			params.put("sort_id", AppInfo.sortId);
			params.put("content", getInputText());
			params.put("_udid", DeviceInfo.getDeviceId(this));
			params.put("from", "bratevel_androidmobile");
			params.put("_appname", "bratevel_androidmobile");
			params.put("post_to_weibo", "0");
			params.put("_version", DeviceInfo.getVersionNameString(this));
			LoadingDialog.show(this);
			messageInput.clearFocus();
			statusView.setText("发送评论中...");
			statusView.setVisibility(View.VISIBLE);
			// Disabled so repeated taps can't queue duplicate tasks while one is running; this
			// class never re-enables it.
			submitButton.setEnabled(false);
			// The task gets this activity and the finished map, and runs off the UI thread.
			ThreadPool.execute(new CommentTask(this, params));
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.send_comment);
		magId = getIntent().getStringExtra("magId");
		articleId = getIntent().getStringExtra("articleId");
		name = getIntent().getStringExtra("name");
		
		backView = (ImageView) this.findViewById(R.id.send_comment_iv_back);
		submitButton = (Button) this.findViewById(R.id.send_comment_btn_submit);
		messageInput = (EditText) this.findViewById(R.id.send_comment_et_message);
		statusView = (TextView) this.findViewById(R.id.send_comment_tv_showmsg);
		backView.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		
		// Runs after the intent reads, so on recreation the saved values overwrite the intent
		// extras.
		if (savedInstanceState != null) {
			magId = savedInstanceState.getString("magId");
			articleId = savedInstanceState.getString("articleId");
			name = savedInstanceState.getString("name");
		}
		// Example: name "abc" gives "回复@abc:" and puts the cursor at 7, after the prefix.
		if(name != null) {
			String st = "回复@" + name + ":";
			messageInput.setText(st);
			messageInput.setSelection(st.length());
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys match the ones onCreate reads back.
		outState.putString("magId", magId);
		outState.putString("articleId", articleId);
		outState.putString("name", name);
	}
}
