/*
 * Drives one offline-download row, made of an action button, a progress bar and a progress text.
 * onFinishInflate binds the child views and caches colours, so every setter depends on inflation
 * having finished. setDownloadState then restyles all three parts from a single state code: -1 not
 * downloaded, 1 downloading, 2 finished, 3 waiting, and anything else paused.
 */
package com.bratevel.phone.view.itemlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratevel.mobilefordooland.reader.R;

public class OfflineItemRelativaLayout extends RelativeLayout {
	
	private TextView showTv;
	private TextView progressTv;
	private ProgressBar progressBar;
	private TextView readTv;
	private int strokeBgRes;
	private int downloadingColor;
	private int pausedColor;
	private int finishedColor;
	private int redColor;
	private int whiteColor;

	public OfflineItemRelativaLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	// 状态：-1 未下载，1 下载中，2 已完成，3 等待中，其他 已暂停
	private void updateButtonState(boolean isLight, int state) {
       // Finished gets white text on the finished colour, whichever value isLight has.
       if (state == 2) {
    	   if (isLight) {
        	   readTv.setTextColor(whiteColor);
        	   readTv.setBackgroundColor(finishedColor);
           } else {
        	   readTv.setTextColor(whiteColor);
               readTv.setBackgroundColor(finishedColor);
           }
           // Passing -1 to getStateString means the string is read without a format argument.
           readTv.setText(getStateString(R.string.offline_down_finish, -1));
       } else if (state == -1) {
           readTv.setText(getStateString(R.string.offline_down_begin, -1));
           readTv.setTextColor(redColor);
           // Not-downloaded is the only state that uses red text on the outlined drawable instead
           // of a solid background colour.
           readTv.setBackgroundResource(strokeBgRes);
       } else if (state == 1) {
           readTv.setText(getStateString(R.string.offline_down_pause, -1));
           readTv.setTextColor(whiteColor);
           readTv.setBackgroundColor(downloadingColor);
       } else if (state == 3) {
    	   readTv.setText(getStateString(R.string.offline_down_wait, -1));
           readTv.setTextColor(whiteColor);
           // Waiting shares the paused background colour and differs from it only in its label.
           readTv.setBackgroundColor(pausedColor);
       } else {
    	   // Every unlisted state, 0 included, lands here and is shown as paused.
    	   readTv.setText(getStateString(R.string.offline_down_again, -1));
           readTv.setTextColor(whiteColor);
           readTv.setBackgroundColor(pausedColor);
       }
	}
	
	public void setShowText(boolean show) {
		if (show) {
			showTv.setText(R.string.bokshelf_tuwen_read);
		} else {
			// The PDF label is formatted with four spaces as its argument.
			showTv.setText(getResources().getString(R.string.bokshelf_pdf_read, "    "));
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		showTv = (TextView) findViewById(R.id.list_offline_item_down_sub_show_tv);
		progressTv = (TextView) findViewById(R.id.list_offline_item_down_sub_progress_tv);
		progressBar = (ProgressBar) findViewById(R.id.list_offline_item_down_sub_pb);
		readTv = (TextView) findViewById(R.id.list_offline_item_down_read_sub_tv);
		// Only the resource id is kept, because it is applied later through setBackgroundResource.
		strokeBgRes = R.drawable.white_stroke_red;
        // Colours are resolved once here, so the state updates do not look them up on each call.
        downloadingColor = getResources().getColor(R.color.download_ing_btn_bg);
        pausedColor = getResources().getColor(R.color.download_pause_btn_bg);
        finishedColor = getResources().getColor(R.color.download_finish_btn_bg);
        redColor = getResources().getColor(R.color.red);
        whiteColor = getResources().getColor(R.color.white);
        // A row starts with the PDF label until setShowText(true) is called.
        setShowText(false);
	}
	
	public void setReadClickListener(View.OnClickListener listener) {
		readTv.setOnClickListener(listener);
	}

	/**
	 * Restyles the button, then the bar drawable, then the text, and all three read the same state
	 * code.
	 */
	public void setDownloadState(boolean isLight, int state, int progress, String sizeStr) {
		updateButtonState(isLight, state);
		updateProgressDrawable(isLight, state);
		updateProgress(progress, sizeStr, state);
	}
	
	private void updateProgressDrawable(boolean isLight, int state) {
        // Downloading and finished share the in-progress drawable, and every other state gets the
        // paused one.
        if (state == 1
                || state == 2) {
            if (isLight) {
            	progressBar.setProgressDrawable(getResources().getDrawable(
                        R.drawable.download_progressbar_ing));
            } else {
            	progressBar.setProgressDrawable(getResources().getDrawable(
                        R.drawable.download_progressbar_ing));
            }
        } else {
        	progressBar.setProgressDrawable(getResources().getDrawable(
                    R.drawable.download_progressbar_pause));
        }
	}

	public void updateProgress(int progress, String sizeStr, int state) {
		// The bar takes the progress value whatever the state is.
		progressBar.setProgress(progress);
		if (state == 1) {
			// With sizeStr "12M" and progress 40, the text is "12M" followed by down_ing formatted
			// with 40.
			progressTv.setText(sizeStr
                    + getStateString(R.string.down_ing, progress));
		} else if (state == -1) {
			progressTv.setText(sizeStr + getStateString(R.string.down_no, -1));
		} else if (state == 3) {
			progressTv.setText(sizeStr + getStateString(R.string.down_wait, progress));
		} else {
			// Finished (2) also falls through to here and uses the paused progress text.
			progressTv.setText(sizeStr + getStateString(R.string.down_pasue, progress));
		}
	}
	
	/**
	 * -1 is a sentinel meaning no format argument, so a real progress of -1 would be shown
	 * unformatted.
	 */
	private String getStateString(int resId, int p) {
        if (p == -1)
            return getResources().getString(resId);
        return getResources().getString(resId, p);
    }
}
