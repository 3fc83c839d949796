/*
 * Shows either a two-button message dialog or a one-button guide dialog over an Activity. This
 * object is the click listener for both. onClick dispatches by view id to the BtnClick given with
 * the latest show call, then cancels the dialog. Each show call replaces the dialog and btnClick
 * fields.
 */
package com.bratevel.pdfreadlib.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bratevel.pdfreadlib.R;

public class PublicDialogUtil implements View.OnClickListener {
	
	private Activity act;
	private Dialog dialog;
	private BtnClick btnClick;
	public PublicDialogUtil(Activity act) {
		this.act=act;
	}
	
	public void showDialog(String content,String leftBtnStr,String rightBtnStr,BtnClick btnClick){
		this.btnClick=btnClick;
		dialog=new Dialog(act,R.style.pdf_commondialog);
		View view=LayoutInflater.from(act).inflate(R.layout.view_public_dialog, null);
		TextView contentTv=(TextView) view.findViewById(R.id.content_tv);
		Button leftBtn=(Button) view.findViewById(R.id.left_btn);
		Button rightBtn=(Button) view.findViewById(R.id.right_btn);
		contentTv.setText(content);
		leftBtn.setText(leftBtnStr);
		rightBtn.setText(rightBtnStr);
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		// The content view is set right after show, on the already visible dialog.
		dialog.show();
		dialog.setContentView(view);
	}
	
	/**
	 * 水平阅读引导页
	 * @param btnClick
	 */
	public void showHorizontalReadDialog(BtnClick btnClick){
		this.btnClick=btnClick;
		dialog=new Dialog(act,R.style.pdf_commondialog);
		View view=LayoutInflater.from(act).inflate(R.layout.view_show_horizontal_read, null);
		view.findViewById(R.id.ok_tv).setOnClickListener(this);
		dialog.show();
		dialog.setContentView(view);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// When btnClick is null, no button cancels the dialog; only back or outside touches close
		// it.
		if(viewId==R.id.left_btn){
			if (btnClick!=null) {
				btnClick.leftClick();
				dialog.cancel();
			}
		}else if(viewId==R.id.right_btn){
			if (btnClick!=null) {
				btnClick.rightClick();
				dialog.cancel();
			}
		}else if(viewId==R.id.ok_tv){
			if (btnClick!=null) {
				btnClick.okClick();
				dialog.cancel();
			}
		}
	}
	
	/**
	 * A class with empty defaults, so callers override only the buttons their dialog uses.
	 */
	public static class BtnClick{
		public void leftClick(){}
		public void rightClick(){}
		public void okClick(){}
	}
}
