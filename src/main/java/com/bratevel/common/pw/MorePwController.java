/*
 * Builds the reader settings popup from pw_selete_more, with font-size buttons, a brightness seek
 * bar, a night-mode switch, share buttons and an original-layout button. Everything is shown in a
 * CustomPopuWindow with a static dimmed background. User actions go to an optional ISeleteMorePw
 * listener, and the font choice and night mode are also written to AppPreferences. initview must
 * finish before changeNight, which colours the inflated views. The listener can only be set after
 * construction, so callbacks fired while the constructor runs reach nobody.
 */
package com.bratevel.common.pw;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.newcustom.view.MyTextView2;
import com.bratevel.phone.util.AppStorage;
import com.bratevel.phone.util.AppPreferences;

public class MorePwController {
	/**
	 * 显示数据的popw的控制类
	 */
	private LayoutInflater inflater;
	private CustomPopuWindow popw;
	private View mainLl;
	private View invalidBg;
	private View mainView;
	private MyTextView2 smallTv;
	private MyTextView2 normalTv;
	private MyTextView2 bigTv;
	private TextView fontTv;
	private TextView liangduTv;
	private SeekBar seekbar;
	private TextView sinaTv;
	private TextView weixinTv;
	private TextView friendTv;
	private TextView yuanbanTv;

	private ImageView nightIv;

	/**
	 * Applies the stored read mode to the panel background and to the three labels handled by
	 * setChangeBgColor.
	 */
	public void changeNight(Context context) {
		boolean isNight = AppPreferences.isReadModel(context);
		if (isNight) {
			mainView.setBackgroundColor(context.getResources().getColor(
					R.color.read_night_bg_black));
		} else {
			mainView.setBackgroundColor(context.getResources().getColor(
					com.bratevel.pull_library.R.color.white));
		}
		setChangeBgColor(context, isNight);
	}

	/**
	 * Only the sina share label, the brightness label and the font label are recoloured; other
	 * views keep their colours.
	 */
	public void setChangeBgColor(Context context, boolean isNight) {
		if (isNight) {
			sinaTv.setTextColor(context.getResources().getColor(
					R.color.read_night));
			liangduTv.setTextColor(context.getResources().getColor(
					R.color.read_night));
			fontTv.setTextColor(context.getResources().getColor(
					R.color.read_night));
		} else {
			sinaTv.setTextColor(context.getResources().getColor(
					R.color.read_day));
			liangduTv.setTextColor(context.getResources().getColor(
					R.color.read_day));
			fontTv.setTextColor(context.getResources().getColor(
					R.color.read_day));
		}
	}

	/**
	 * font_size stays 0 until a font button is clicked; font_pref is 0 for small, 1 for normal and
	 * 2 for big, the value saved with setFontId.
	 */
	private int font_size;
	private Context mContext;
	private int font_pref;

	public interface ISeleteMorePw {
		/**
		 * 改变字体大小
		 */
		void changeFontSize(int size);

		/**
		 * 改变亮度
		 */
		void changeLiangdu(int progress, float alpha);

		/**
		 * 切换夜间状态
		 */
		void changeNigh();

		/**
		 * 打开原始板式
		 */
		void clickYuanBan();

		/**
		 * 分享，参数为分享平台编号（100、102、103）
		 */
		void share(int site);
	}

	private ISeleteMorePw idialog;

	public void setISeleteMorePw(ISeleteMorePw idialog) {
		this.idialog = idialog;
	}

	/**
	 * lightness is the starting seek bar progress; initview clamps it to 8–98.
	 */
	public MorePwController(Context context, int lightness) {
		font_size = 0;
		inflater = LayoutInflater.from(context);
		mContext = context;
		initview(lightness);
		changeNight(context);
	}

	private void initview(int lightness) {
		mainLl = inflater.inflate(R.layout.pw_selete_more, null);
		invalidBg = mainLl.findViewById(R.id.pw_more_data_bg_invalid);
		mainView = mainLl.findViewById(R.id.pw_more_data_main_ll);
		smallTv = (MyTextView2) mainLl.findViewById(R.id.pw_font_small_tv);
		normalTv = (MyTextView2) mainLl.findViewById(R.id.pw_font_normal_tv);
		bigTv = (MyTextView2) mainLl.findViewById(R.id.pw_font_big_tv);
		fontTv = (TextView) mainLl.findViewById(R.id.pw_font_info_tv);
		liangduTv = (TextView) mainLl.findViewById(R.id.pw_liangdu_tv);

		// All three font buttons start unselected in the accent colour, and the saved choice is
		// highlighted at the end of initview.
		smallTv.setPaintColor(AppStorage.getRedColor(mContext), false);
		smallTv.setTextColor(AppStorage.getRedColor(mContext));
		normalTv.setPaintColor(AppStorage.getRedColor(mContext), false);
		normalTv.setTextColor(AppStorage.getRedColor(mContext));
		bigTv.setPaintColor(AppStorage.getRedColor(mContext), false);
		bigTv.setTextColor(AppStorage.getRedColor(mContext));

		seekbar = (SeekBar) mainLl.findViewById(R.id.pw_liangdu_seekbar);

		sinaTv = (TextView) mainLl.findViewById(R.id.sina_tv);
		// These click handlers call idialog without a null check, so setISeleteMorePw must be
		// called before the panel can be tapped; the codes 100, 102 and 103 go to share.
		sinaTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				idialog.share(100);
			}
		});
		weixinTv = (TextView) mainLl.findViewById(R.id.weixin_tv);
		weixinTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				idialog.share(102);
			}
		});
		friendTv = (TextView) mainLl.findViewById(R.id.friend_tv);
		friendTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				idialog.share(103);
			}
		});
		yuanbanTv = (TextView) mainLl.findViewById(R.id.yuanban_tv);
		yuanbanTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				idialog.clickYuanBan();
			}
		});
		nightIv = (ImageView) mainLl.findViewById(R.id.pw_night_imageview);
		// Runs while idialog is still null, so only the icon is set here.
		changeNightIv();
		nightIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the stored read mode, then changeNightIv updates the icon and notifies the
				// listener; the panel colours are not changed here.
				boolean originValue = AppPreferences.isReadModel(v
						.getContext());
				AppPreferences.setReadModel(v.getContext(), !originValue);
				changeNightIv();
			}
		});
		// Keeps the starting progress inside the same 8–98 range the listener enforces.
		if (lightness < 8) {
			lightness = 8;
		} else if (lightness > 98) {
			lightness = 98;
		}
		seekbar.setProgress(lightness);
		seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Only user drags are forwarded, so the setProgress above raises no callback. With
				// a max of 100, a drag to 3 is raised to 8 and gives alpha 0.08. The clamp changes
				// only the reported values, not the thumb position.
				if (fromUser) {
					if (progress < 8) {
						progress = 8;
					} else if (progress > 98) {
						progress = 98;
					}
					float alpha = progress / (seekBar.getMax() * 1.0f);
					setData(progress, alpha);
				}
			}
		});
		MyOnclick listener = new MyOnclick();
		smallTv.setOnClickListener(listener);
		normalTv.setOnClickListener(listener);
		bigTv.setOnClickListener(listener);

		// Through the four-argument constructor isShowAnim is false, so invalidBg is dimmed
		// statically, while focusable is true and taps on it close the popup.
		popw = new CustomPopuWindow(mainLl, invalidBg, mainView, false);
		font_pref = AppPreferences.getFontId(mainLl.getContext());
		// rId records the highlighted button's view id; any stored value other than 0 or 2 falls
		// back to normal.
		switch (font_pref) {
		case 0:
			rId = R.id.pw_font_small_tv;
			changeTextUI(smallTv, true);
			break;
		case 2:
			rId = R.id.pw_font_big_tv;
			changeTextUI(bigTv, true);
			break;
		default:
			rId = R.id.pw_font_normal_tv;
			changeTextUI(normalTv, true);
			break;
		}
	}

	public void hiddenShareTv() {
		sinaTv.setVisibility(View.GONE);
	}

	public void showPw() {
		popw.showPw();
	}

	public void hidePw() {
		popw.hidePw();
	}

	/**
	 * true paints with setPaintColor's flag set and white text; false clears the flag and uses the
	 * accent colour for the text.
	 */
	public void changeTextUI(MyTextView2 v, boolean isSelete) {
		if (isSelete) {
			v.setPaintColor(AppStorage.getRedColor(mContext), true);
			v.setTextColor(v.getResources().getColor(
					com.bratevel.pull_library.R.color.white));
		} else {
			v.setPaintColor(AppStorage.getRedColor(mContext), false);
			v.setTextColor(AppStorage.getRedColor(mContext));
		}
	}

	class MyOnclick implements OnClickListener {
		@Override
		public void onClick(View v) {
			// A click on the button already selected does nothing. Otherwise the old button is
			// unhighlighted and the new one highlighted, and 16, 18 or 20 is converted by
			// AppStorage.toPixels. Then the listener is notified, rId updated, the popup closed,
			// and size and id saved.
			if (v.getId() != rId) {
				switch (rId) {
				case R.id.pw_font_small_tv:
					changeTextUI(smallTv, false);
					break;
				case R.id.pw_font_normal_tv:
					changeTextUI(normalTv, false);
					break;
				case R.id.pw_font_big_tv:
					changeTextUI(bigTv, false);
					break;
				}
				switch (v.getId()) {
				case R.id.pw_font_small_tv:
					font_size = AppStorage.toPixels(mContext, 16);
					font_pref = 0;
					changeTextUI((MyTextView2) v, true);
					break;
				case R.id.pw_font_normal_tv:
					font_size = AppStorage.toPixels(mContext, 18);
					font_pref = 1;
					changeTextUI((MyTextView2) v, true);
					break;
				case R.id.pw_font_big_tv:
					font_size = AppStorage.toPixels(mContext, 20);
					font_pref = 2;
					changeTextUI((MyTextView2) v, true);
					break;
				}
				setChangeFontSize(font_size);
				rId = v.getId();
				hidePw();
				AppPreferences.setFontSize(v.getContext(), font_size);
				AppPreferences.setFontId(v.getContext(), font_pref);
			}
		}
	}

	/**
	 * View id of the highlighted font button, compared with clicked view ids in MyOnclick.
	 */
	private int rId;

	private void changeNightIv() {
		if (AppPreferences.isReadModel(mainLl.getContext())) {
			nightIv.setImageResource(R.drawable.ic_on);
		} else {
			nightIv.setImageResource(R.drawable.ic_off);
		}
		setchangeNigh();
	}

	public void setchangeNigh() {
		if (idialog != null) {
			idialog.changeNigh();
		}
	}

	public void setChangeFontSize(int size) {
		if (idialog != null) {
			idialog.changeFontSize(size);
		}
	}

	/**
	 * Passes the clamped progress and its alpha to the listener, if one is set.
	 */
	protected void setData(int progress, float alpha) {
		if (idialog != null) {
			idialog.changeLiangdu(progress, alpha);
		}
	}
}
