/*
 * Base activity that hides the soft keyboard when a touch starts outside the focused text field,
 * and keeps the inflated layout in contentView.
 */
package com.bratevel.phone.base;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.bratevel.phone.util.InputMethodUtils;

public class BaseActivity extends Activity {

	/** 内容根布局 **/
	protected View contentView;
	
	public Activity activity;

	/**
	 * @param layoutId
	 *            布局单元
	 */
	public void inflateLayout(int layoutId) {
		contentView = LayoutInflater.from(this).inflate(layoutId, null);
		setContentView(contentView);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			// Checked only on ACTION_DOWN, so each gesture tests once. The event still goes to
			// super, so the touched view receives it.
			if (InputMethodUtils.isTouchOutsideEditText(v, ev)) {
				InputMethodUtils.hideSoftInput(this, v);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflating with a null parent drops the root's layout_ attributes. The View overload
		// installs the result; this method is not called again.
		contentView = LayoutInflater.from(this).inflate(layoutResID, null);
		contentView.setBackgroundColor(Color.WHITE);
		setContentView(contentView);
	}
}
