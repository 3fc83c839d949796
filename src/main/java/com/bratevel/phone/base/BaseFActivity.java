/*
 * Fragment-hosting base activity. It hides the keyboard when a touch lands outside the focused
 * text field, and its setContentView gives the layout a white background. It also has helpers for
 * laying out around a display cutout on Android P and later.
 */
package com.bratevel.phone.base;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.bratevel.phone.util.InputMethodUtils;

public class BaseFActivity extends FragmentActivity {

    /**
     * 内容根布局
     **/
    protected View contentView;


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (InputMethodUtils.isTouchOutsideEditText(v, ev)) {
                InputMethodUtils.hideSoftInput(this, v);
            }
        }
        // Always passes the event on, so hiding the keyboard never consumes the touch.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @TargetApi(Build.VERSION_CODES.P)
    private void setCutoutModeDefault() {
        // Reads the window attributes, sets the default cutout mode, and writes them back, because
        // changes reach the window only through setAttributes.
        final WindowManager.LayoutParams params = getWindow().getAttributes();
            // 刘海屏使用默认显示模式
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
            getWindow().setAttributes(params);
            postCutoutLayout();
    }


    @TargetApi(Build.VERSION_CODES.P)
    public void postCutoutLayout() {
            final View decorView = this.getWindow().getDecorView();
            // Posted to the decor view's queue, so CutoutRunnable runs later on the UI thread
            // rather than during this call.
            decorView.post(new CutoutRunnable(this, decorView));
    }
    
    
    @Override
	public void setContentView(int layoutResID) {
		contentView = LayoutInflater.from(this).inflate(layoutResID, null);
		contentView.setBackgroundColor(Color.WHITE);
		setContentView(contentView);
	}
}
