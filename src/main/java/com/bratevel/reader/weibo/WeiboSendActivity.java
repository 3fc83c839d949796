/*
 * Composes a weibo post of at most 120 characters, optionally with an image, and sends it on a
 * thread pool. Image path, article id, magazine id and starting text arrive as intent extras and
 * are restored from saved state after recreation. A live counter shows how many characters remain.
 * Sending and the login/logout button both depend on a stored uid, where -1 means no user; send
 * gathers request fields into a map for SendTask.
 */
package com.bratevel.reader.weibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.bratevel.reader.pdf.LoadingDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 发微博
 */
public class WeiboSendActivity extends Activity implements TextWatcher, View.OnClickListener {
	/**
	 * The limit used by both the live counter and the send check.
	 */
	private final int maxLength = 120;
	Button sendButton;
	private Button logoutButton;
	private ImageView backView;
	private EditText messageInput;
	private TextView countView;
	TextView statusView;
	private String imagePath; // 发送图片地址
	private String articleId; // 文章id
	private String magId; // 杂志id
	private String title; // 短语内容（编辑微博时）
	/**
	 * Stays null unless an image path was supplied; filled in just before SendTask runs.
	 */
	Map attachments = null;
	public Handler handler = new SendHandler(this);

	private String getInputText() {
		return messageInput.getText().toString().trim();
	}
	
	/**
	 * A null text becomes empty, the cursor goes to the end, and the counter is set, e.g. 20
	 * characters shows 100.
	 */
	private void setContentText(String text) {
		if (text == null) {
			text = "";
		}
		messageInput.setText(text);
		int light = maxLength - text.length();
		messageInput.setSelection(text.length());
		// Set directly because in onCreate the text watcher is attached only after this runs.
		countView.setText(light + "");
	}

	public final void openLogin() {
		Intent intent = new Intent(this, WeiboLoginActivity.class);
		intent.putExtra("title", "发送微博");
		startActivity(intent);
	}

	public final void showToast(String msg) {
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_weibo_iv_back:
			finish();
			break;
		case R.id.send_weibo_btn_send:
			// A uid of -1 means no user is stored, so sending opens the login screen instead.
			int uid = AccountUtils.getUid(this);
			if (uid == -1) {
				openLogin();
				return;
			}
			// Counted after trimming, so trailing spaces are free; 125 characters gives -5 and the
			// toast.
			int light = maxLength - getInputText().length();
			if (light < 0) {
				showToast("字数超出限制！");
				return;
			}
			if (getInputText().length() <= 0) {
				showToast("请输入评论内容！");
				return;
			}
			
				Map params = new HashMap();
				params.put("article_id", articleId);
				params.put("mag_id", magId);
				params.put("_udid", DeviceInfo.getDeviceId(this));
				params.put("from", "bratevel_androidmobile");
				params.put("_appname", "bratevel_androidmobile");
				params.put("_version", DeviceInfo.getVersionNameString(this));
				
				params.put("uploadText", getInputText());
				// The image is put under "files" as a File; its existence is not checked here.
				if(imagePath != null) {
					attachments = new HashMap();
					File file = new File(imagePath);
					attachments.put("files", file);
				}
				// The dialog, status text and disabled button lock the screen before the task is
				// queued.
				LoadingDialog.show(this);
				messageInput.clearFocus();
				statusView.setText("发送weibo中...");
				statusView.setVisibility(View.VISIBLE);
				sendButton.setEnabled(false);
				ThreadPool.execute(new SendTask(this, params));
			break;
		case R.id.send_weibo_btn_loginout:
			int newuid = AccountUtils.getUid(this);
			// The same uid check makes this button log in when no user is stored and log out
			// otherwise.
			if (newuid == -1) {
				openLogin();
			} else {
				showToast("注销成功！");
				AccountUtils.setUid(this, -1);
				logoutButton.setText("登录");
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.send_weibo);
		backView = (ImageView) this.findViewById(R.id.send_weibo_iv_back);
		sendButton = (Button) this.findViewById(R.id.send_weibo_btn_send);
		logoutButton = (Button) this.findViewById(R.id.send_weibo_btn_loginout);
		messageInput = (EditText) this.findViewById(R.id.send_weibo_et_message);
		countView = (TextView) this.findViewById(R.id.send_weibo_tv_shownum);
		statusView = (TextView) this.findViewById(R.id.send_weibo_tv_showmsg);
		imagePath = getIntent().getStringExtra("imagePath");
		articleId = getIntent().getStringExtra("articleId");
		magId = getIntent().getStringExtra("magId");
		title = getIntent().getStringExtra("title");
		
		// Saved state takes precedence over the intent extras, and "edit" restores the typed text
		// rather than the starting text.
		if(savedInstanceState != null) {
			imagePath = savedInstanceState.getString("imagePath");
			articleId = savedInstanceState.getString("articleId");
			magId = savedInstanceState.getString("magId");
			title = savedInstanceState.getString("title");
			setContentText(savedInstanceState.getString("edit"));
		} else {
			setContentText(title);
		}
		
		backView.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
		messageInput.addTextChangedListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Rechecked on every resume so the label reflects a login completed in the login screen.
		int uid = AccountUtils.getUid(this);
		if (uid == -1) {
			logoutButton.setText("登录");
		} else {
			logoutButton.setText("注销");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("imagePath", imagePath);
		outState.putString("edit", getInputText());
		outState.putString("articleId", articleId);
		outState.putString("magId", magId);
	}
	
	@Override
	public void afterTextChanged(Editable s) {}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Uses the untrimmed length, unlike the send check; exactly 120 characters shows 0 in red,
		// and only counts above zero stay grey.
		int light = maxLength - s.length();
		if (light > 0) {
			countView.setTextColor(0xff808080);
		} else {
			countView.setTextColor(0xffff0000);
		}
		countView.setText(light + "");
	}
}
