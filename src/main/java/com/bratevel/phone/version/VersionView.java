/*
 * Builds the update prompt, a dialog with a message text and two buttons. The constructor inflates
 * the layout and makes a title-less Dialog with a transparent window background. getDialog fills
 * the view through getView and sets it as that Dialog's content. The confirm button opens the
 * download url with an ACTION_VIEW intent when the url is not empty. Both buttons dismiss the
 * dialog.
 */
package com.bratevel.phone.version;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.bratevel.phone.R;

/**
 * 在应用主界面进行app更新的view
 * @ClassName VersionView
 */
public class VersionView {
	
	
	private boolean binded = false;
	private String downUrl = null;
	private String filePath = null;
	private int rIconId = 0;
	
	private View rootView;
	private TextView contentTv;
	private Button yesBtn;
	private Button noBtn;
	
	private Context mContext;
	/**
	 * Each VersionView makes a single Dialog, and getDialog hands back this same instance on every
	 * call.
	 */
	Dialog versionDialog;

	public VersionView(Context context) {
		binded = false;
		downUrl = null;
		filePath = null;
		rIconId = 0;
		mContext = context;

		rootView = LayoutInflater.from(mContext).inflate(R.layout.adview_version, null);
		contentTv = (TextView) rootView.findViewById(R.id.versionContentTv);
		noBtn = (Button) rootView.findViewById(R.id.cancel_update);
		yesBtn = (Button) rootView.findViewById(R.id.confirm_update);
		
		versionDialog = new Dialog(mContext);
		versionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		versionDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
	}
	
	public Dialog getDialog(String content,String downUrl,String filePath,int iconId){
		Dialog dialog = null;
		// getView always returns rootView, so in the shown code dialog ends up as versionDialog.
		View view = getView(content, downUrl, filePath, iconId);
		if(view!=null){
			versionDialog.setContentView(view);
			dialog = versionDialog;
		}
		return dialog;
	}

	
	/**
	 * Each call replaces both button listeners, so the confirm button opens the downUrl passed on
	 * the latest call.
	 */
	public View getView(String content,final String downUrl,String filePath,int iconId){
		this.filePath = filePath;
		rIconId = iconId;
		
		contentTv.setText(content);
		
		noBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				if (versionDialog != null) {
					versionDialog.dismiss();
				}
			}
		});
		yesBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (versionDialog != null && !TextUtils.isEmpty(downUrl)) {
					gotoWebActivity(downUrl);
				}
				versionDialog.dismiss();
			}
		});
		return rootView;
	}
	
	public void gotoWebActivity(String URL) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri content_url = Uri.parse(URL);
		// The intent carries the text/html type along with the data, so it resolves to an activity
		// that handles web pages; startActivity throws ActivityNotFoundException if none matches.
		intent.setDataAndType(content_url, "text/html");
		mContext.startActivity(intent);
	}
}
