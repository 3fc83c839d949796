/*
 * Each constructor applies the application-wide regular typeface from BaseApplication after the
 * TextView constructor runs, which overrides any typeface from XML attributes. MyTextView2 extends
 * this class and inherits that typeface.
 */
package com.bratevel.common.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bratevel.phone.base.BaseApplication;

public class MyNormalTextView extends TextView{

	public MyNormalTextView(Context context) {
		super(context);
		setTypeface(loadTypeface(getContext()));
	}

    private Typeface loadTypeface(Context context) {
        return BaseApplication.getRegularTypeface();
    }
	
	public MyNormalTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setTypeface(loadTypeface(getContext()));
	}

	public MyNormalTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(loadTypeface(getContext()));
	}

}
