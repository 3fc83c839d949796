/*
 * Shows one bookshelf entry: an issue label plus two parallel rows, yb and tw, each with a
 * download icon that draws progress and a percentage text. setData is the entry point. It tags the
 * label while the issue is not fully read and styles each row from its state through changeStatus.
 * It hides the tw row unless twRead is 1, then fills progress through setInitData. State 2 gives
 * the "已读" (read) style; other states give a gray download style. Clicks on either row go to the
 * one listener held in l.
 */
package com.bratevel.phone.view.itemlist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratevel.phone.R;
import com.bratevel.phone.bean.OfflineMagSubBean;
import com.bratevel.phone.view.DownloadImageView;
import app.util2.FileUtils;

/**
 * 书架里的一个item布局实现
 *
 */
public class BookSeflItemLayout extends LinearLayout {
	
	private Drawable downloadTag;
	/**
	 * The yb views form the first row and the tw/tuwen views the second; most methods choose
	 * between them with a boolean tuwen, where true means the tw row.
	 */
	private TextView dateTv,ybTv,tuwenTv,ybProgressTv,twProgressTv;
	private DownloadImageView ybDownloadIv,twDownloadIv;
	private View ybLayout , twLayout; 
	/**
	 * Stored by the overridden setOnClickListener; while it is null, row clicks do nothing.
	 */
	View.OnClickListener l;
	
	public BookSeflItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}


	private void hasTw(boolean has){
		if(has){
			tuwenTv.setVisibility(View.VISIBLE);
			twDownloadIv.setVisibility(View.VISIBLE);
			twProgressTv.setVisibility(View.VISIBLE);
			twLayout.setVisibility(View.VISIBLE);
		}else {
			tuwenTv.setVisibility(View.GONE);
			twDownloadIv.setVisibility(View.GONE);
			twProgressTv.setVisibility(View.GONE);
			// twLayout becomes INVISIBLE rather than GONE, so it keeps its space in the layout
			// while its child views collapse.
			twLayout.setVisibility(View.INVISIBLE);
		}
	}
	
	private void init(Context context){
		LayoutInflater.from(context).inflate(R.layout.bookself_list_item_layout, this);
		dateTv = (TextView) findViewById(R.id.dateTv);
		ybLayout = findViewById(R.id.ybLayout);
		ybTv = (TextView) findViewById(R.id.ybTv);
		ybDownloadIv = (DownloadImageView) findViewById(R.id.ybDownloadIv);
		ybProgressTv = (TextView) findViewById(R.id.ybPrgressTv);
		
		twLayout = findViewById(R.id.twLayout);
		tuwenTv = (TextView) findViewById(R.id.tuwenTv);
		twDownloadIv = (DownloadImageView) findViewById(R.id.twDownloadIv);
		twProgressTv = (TextView) findViewById(R.id.twProgressTv);
		
		downloadTag = context.getResources().getDrawable(R.drawable.download_tag_icon);
		// setCompoundDrawables draws nothing without bounds, so the bounds are set once here to
		// the drawable's minimum size.
		downloadTag.setBounds(0, 0, downloadTag.getMinimumWidth(), downloadTag.getMinimumHeight());
		
		// Both rows get a private listener that forwards to l, because setOnClickListener only
		// stores l and never registers a handler on the item itself.
		MyOnclick myOnclick = new MyOnclick();
		ybLayout.setOnClickListener(myOnclick);
		twLayout.setOnClickListener(myOnclick);
	}

	
	private void setInitData(OfflineMagSubBean offlineMagSubBean){
			
		dateTv.setText(offlineMagSubBean.issue);
		int state = offlineMagSubBean.state;
		// State 2 shows "已读" with the saved read progress, -1 resets the row to 0 with blank text,
		// and any other state computes progress from the bytes on disk.
		if(state == 2){	
			setProgress("已读", offlineMagSubBean.readProgress, false);
		}
		else if(state == -1){
			ybDownloadIv.setProgress(0);
			ybProgressTv.setText("");
			ybProgressTv.setBackgroundResource(R.drawable.progress_bg);
		}
		else{	
			long fileSizes = FileUtils.getFileSize(offlineMagSubBean.path);
			int progress = FileUtils.usagePercent(fileSizes, offlineMagSubBean.fileSize);
			// Progress comes from usagePercent of the on-disk size against fileSize, capped at 100
			// so a file larger than expected still shows at most 100%.
			setProgress("", Math.min(progress,100), false);
		}
		
		// The tw row is filled only when twRead is 1, matching setData, which hides the row
		// otherwise.
		if(offlineMagSubBean.twRead == 1){
			int twState = offlineMagSubBean.state_tuwen;
			if(twState == 2){
				setProgress("已读", offlineMagSubBean.readProgress_tuwen, true);
			}
			else if(twState == -1){
				twDownloadIv.setProgress(0);
				twProgressTv.setText("");
				twProgressTv.setBackgroundResource(R.drawable.progress_bg);
			}
			else{
				long fileSizes = FileUtils.getFileSize(offlineMagSubBean.path_tuwen);
				int progress = FileUtils.usagePercent(fileSizes, offlineMagSubBean.filesize_tuwen);
				setProgress("", Math.min(progress,100), true);
			}
		}
		
	}
	
	/**改变图片样式显示数据的一系列状态
	 * @param vo
	 * @param tuwen false 表示有音频的动态状态
	 */
	public void changeStatus(OfflineMagSubBean vo, boolean tuwen){
		if(tuwen){
			int state = vo.state_tuwen;
			// For state 2 the icon is hidden and the row is highlighted with 0% shown; when
			// setData runs, setInitData then replaces that with readProgress_tuwen.
			if(state == 2){
				twDownloadIv.setVisibility(View.GONE);
				twProgressTv.setTextColor(getContext().getResources().getColor(R.color.word_small_gray));
				setProgress("已读", 0, true);
				setTextColor(true, true);
			}
			else{
				setTextColor(false, true);
				twDownloadIv.setVisibility(View.VISIBLE);
				twDownloadIv.setColor(getContext().getResources().getColor(R.color.word_very_small_gray));
				twProgressTv.setTextColor(getContext().getResources().getColor(R.color.word_very_small_gray));
				// -1 shows the download icon, 0 the play icon, and 1 and 3 the progress
				// background; any other value keeps the previous image.
				if(state == -1){
					twDownloadIv.setImageResource(R.drawable.ico_download);
				}
				else if(state == 0){
					twDownloadIv.setImageResource(R.drawable.ico_play);
				}
				else if(state == 1){
					twDownloadIv.setImageResource(R.drawable.progress_bg);
				}
				else if(state == 3){
					twDownloadIv.setImageResource(R.drawable.progress_bg);
				}
			}
		}else{
			int state = vo.state;
			if(state == 2){
				ybDownloadIv.setVisibility(View.GONE);
				ybProgressTv.setTextColor(getContext().getResources().getColor(R.color.word_small_gray));
				setProgress("已读", 0, false);
				setTextColor(true, false);
			}
			else{
				setTextColor(false, false);
				ybDownloadIv.setVisibility(View.VISIBLE);
				ybDownloadIv.setColor(getContext().getResources().getColor(R.color.word_very_small_gray));
				ybProgressTv.setTextColor(getContext().getResources().getColor(R.color.word_very_small_gray));
				if(state == -1){
					ybDownloadIv.setImageResource(R.drawable.ico_download);
				}
				else if(state == 0){
					ybDownloadIv.setImageResource(R.drawable.ico_play);
				}
				else if(state == 1){
					ybDownloadIv.setImageResource(R.drawable.progress_bg);
				}
				else if(state == 3){
					ybDownloadIv.setImageResource(R.drawable.progress_bg);
				}
			}
		}
	}
	
	/**该期是否下载完成或者已读,未完成则dateTv加下载标记
	 * @param vo
	 */
	public void isFinishDownload(OfflineMagSubBean vo){
		// For fileType 1 the tag clears only when the yb row is read and the tw row is read or
		// absent; e.g. state 2 with twRead 1 and state_tuwen 0 keeps the tag. Other file types
		// look at state alone.
		if(vo.fileType==1){
			if(vo.state == 2
					&&(vo.twRead==0||vo.state_tuwen == 2)){
				dateTv.setCompoundDrawables(null, null, null, null);
			}else{
				dateTv.setCompoundDrawables(downloadTag, null, null, null);
			}
		}else{
			if(vo.state==2){
				dateTv.setCompoundDrawables(null, null, null, null);
			}else{
				dateTv.setCompoundDrawables(downloadTag, null, null, null);
			}
		}
	}

	/**用于书架初始化列表数据的
	 * @param vo	OfflineMagSubBean
	 */
	public void setData(OfflineMagSubBean vo){
		isFinishDownload(vo);
		// changeStatus runs before setInitData, so the progress text taken from the bean replaces
		// the 0% placeholder set for state 2.
		changeStatus(vo, false);
		if(vo.twRead==1){
			hasTw(true);
			changeStatus(vo, true);
		}else{
			hasTw(false);
		}
		setInitData(vo);
	}


	@Override
	public void setOnClickListener(OnClickListener l) {
		// The listener is stored rather than passed to super, so the item view itself never
		// becomes clickable through this call.
		this.l = l;
	}
	
	private class MyOnclick implements OnClickListener{
		@Override
		public void onClick(View v) {
			if (l != null) {
				BookSeflItemLayout.this.l.onClick(v);
			}
		}
	}

	/**设置进度和进度条
	 * @param prefix	进度文字前
	 * @param progress	下载的进度，同时也是进度条的进度
	 * @param tuwen	false 表示有音频的动态状态
	 */
	public void setProgress(String prefix, int progress, boolean tuwen){
		if(tuwen){
			twDownloadIv.setProgress(progress);
			// The text is prefix, then progress, then %; e.g. ("已读", 40) gives "已读40%" on the eye
			// background, while an empty prefix gives "40%" on the progress background.
			twProgressTv.setText(String.format("%s%s", prefix, progress)
					+ "%");
			if(TextUtils.isEmpty(prefix)){
				twProgressTv.setBackgroundResource(R.drawable.progress_bg);
			}else{
				twProgressTv.setBackgroundResource(R.drawable.eye);
			}
		}else{
			ybDownloadIv.setProgress(progress);
			ybProgressTv.setText(String.format("%s%s", prefix, progress)
					+ "%");
			if(TextUtils.isEmpty(prefix)){
				ybProgressTv.setBackgroundResource(R.drawable.progress_bg);
			}else{
				ybProgressTv.setBackgroundResource(R.drawable.eye);
			}
			
		}
	}
	
	
	/**设置文字颜色
	 * @param highlight  false表示默认颜色，true表示高亮颜色
	 * @param tuwen
	 */
	public void setTextColor(boolean highlight, boolean tuwen){
		// Highlight gives both the label and the progress text the pressed issue color; otherwise
		// both get the small gray color.
		if(tuwen){
			if(highlight){
				tuwenTv.setTextColor(getResources().getColor(R.color.year_issue_txt_color_press));
				twProgressTv.setTextColor(getResources().getColor(R.color.year_issue_txt_color_press));
			}else{
				tuwenTv.setTextColor(getResources().getColor(R.color.word_small_gray));
				twProgressTv.setTextColor(getResources().getColor(R.color.word_small_gray));
			}
		}else{
			if(highlight){
				ybTv.setTextColor(getResources().getColor(R.color.year_issue_txt_color_press));
				ybProgressTv.setTextColor(getResources().getColor(R.color.year_issue_txt_color_press));
			}else{
				ybTv.setTextColor(getResources().getColor(R.color.word_small_gray));
				ybProgressTv.setTextColor(getResources().getColor(R.color.word_small_gray));
			}
		}
	}


	




}
