/*
 * Builds a slide-up list popup from the pw_selete_jx_mulu layout. The constructor inflates it,
 * hands the background and panel views to a CustomPopuWindow that fades and closes on background
 * taps, and applies the day or night panel colour. showPw attaches the caller's adapter to the
 * list before showing.
 */
package com.bratevel.common.pw;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.util.AppPreferences;

public class JXMuluController {
	/**
	 * 显示数据的popw的控制类
	 */
	private LayoutInflater inflater;
	private CustomPopuWindow popw;
	private View mainLl;
	private View invalidBg;
	private View mainView;
	private ListView listview;

	public JXMuluController(Context context) {
		inflater = LayoutInflater.from(context);
		initview();
		// Must follow initview, since it colours mainView.
		changeNight(context);
	}

	private void initview() {
		mainLl = inflater.inflate(R.layout.pw_selete_jx_mulu, null);
		invalidBg = mainLl.findViewById(R.id.pw_more_data_bg_invalid);
		mainView = mainLl.findViewById(R.id.pw_more_data_main_ll);
		
		listview = (ListView) mainLl.findViewById(R.id.jx_mulu_bookshelf_lv);
		// The four-argument constructor makes the popup focusable and animated.
		popw = new CustomPopuWindow(mainLl, invalidBg, mainView, true);

	}

	public void changeNight(Context context) {
		boolean isNight = AppPreferences.isReadModel(context);
		if (isNight) {
			mainView.setBackgroundColor(context.getResources().getColor(
					R.color.read_night_bg_black));
		} else {
			mainView.setBackgroundColor(context.getResources().getColor(
					com.bratevel.pull_library.R.color.white));
		}
	}

	public void showPw(BaseAdapter adapter) {
		listview.setAdapter(adapter);
		popw.showPw();
	}

	public void hidePw() {
		popw.hidePw();
	}

}
