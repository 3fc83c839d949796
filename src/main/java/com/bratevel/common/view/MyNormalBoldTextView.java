/*
 * A TextView whose every constructor applies the shared bold typeface held by BaseApplication.
 * setTypeface runs after the superclass constructor, so any typeface given in layout attributes is
 * replaced.
 */
package com.bratevel.common.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bratevel.phone.base.BaseApplication;

public class MyNormalBoldTextView extends TextView{

	public MyNormalBoldTextView(Context context) {
		super(context);
		setTypeface(loadTypeface(getContext()));
	}

    private Typeface loadTypeface(Context context) {
        return BaseApplication.getBoldTypeface();
    }
	
	public MyNormalBoldTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setTypeface(loadTypeface(getContext()));
	}

	public MyNormalBoldTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(loadTypeface(getContext()));
	}


}
