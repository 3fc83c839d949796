/*
 * Acts as a divider whose background is the line color for the current night or day reading mode.
 */
package com.bratevel.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.util.AppPreferences;

public class MyLineView extends View{

	public MyLineView(Context context) {
		super(context);
	}
	
	/**
	 * Only the two-argument constructor applies the color at creation. A view built with the
	 * one-argument constructor keeps its default background until refresh is called.
	 */
	private void applyLineColor(Context context){
	    if (AppPreferences.isReadModel(context)) { 
	    	this.setBackgroundColor(getResources().getColor(R.color.read_nigh_line));
		} else {
			this.setBackgroundColor(getResources().getColor(R.color.read_day_line));
		}
	}
	
	public MyLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyLineColor(context);
	}
	
	/**
	 * Re-reads the reading mode, so the line follows a mode change made after construction.
	 */
	public void refresh(){
		applyLineColor(getContext());
		Log.e("mg", "---->...invalidate");
	}
	
	
}
