/*
 * Wraps one loading Dialog, built in the constructor from a layout and style. Show and hide act
 * only when the visible state differs, so repeated calls do nothing.
 */
package com.bratevel.pdfreadlib.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.bratevel.pdfreadlib.R;

/**
 * 加载中对话框的封装
 *
 */
public class PopupWindowUtilt {
	public Dialog loadPw;

	public PopupWindowUtilt(Context context) {
		this.loadPw = getLoadPw(context);
	}

	/***
	 * 创建加载中的对话框
	 */
	private Dialog getLoadPw(Context context) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.pdfreadlib_popupwindow_load, null);
		Dialog dialog = new Dialog(context, R.style.pdf_commondialog);
		dialog.setContentView(view);
		dialog.setCancelable(true);
		return dialog;
	}

	public void showLoadingPw(){
		if(loadPw != null && !loadPw.isShowing()){
			loadPw.show();
		}
	}

	public void hideLoadingPw(){
		if(loadPw != null && loadPw.isShowing()){
			loadPw.dismiss();
		}
	}
	/**
	 * Makes the back key unable to close the dialog, which the constructor had left cancelable.
	 */
	public void setNoCancel() {
		loadPw.setCancelable(false);
	}

}
