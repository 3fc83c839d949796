/*
 * Fetches VIP options from the server in a background task, then on the UI thread lists every
 * price of every level in a dialog. Picking a row reports to the listener the month count parsed
 * from that price's description. Any failure ends with a toast and no dialog.
 */
package com.bratevel.phone.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.pdfreadlib.utils.ToastUtil;
import com.bratevel.phone.bean.VipBean;
import com.bratevel.phone.bean.VipPrice;
import com.bratevel.phone.bean.VipSubBean;

import java.util.ArrayList;
import java.util.List;

import app.network2.ContentApi;

/**
 * 购买/续费VIP：取服务器的VIP选项，列出来让用户选，回调选中的月数
 */
public class AccountHelper {

	/** 选好了VIP时长 */
	public interface OnBuyVipListener {
		void onResult(int months);
	}

	private Activity activity;

	public AccountHelper(Activity activity) {
		this.activity = activity;
	}

	public void buyVip(final OnBuyVipListener listener) {
		new AsyncTask<Void, Void, VipBean>() {

			@Override
			protected VipBean doInBackground(Void... params) {
				return ContentApi.getInstance(activity).getVipOptions(false);
			}

			@Override
			protected void onPostExecute(VipBean bean) {
				super.onPostExecute(bean);
				// Status must be 1 and data must be present. A null bean shows the fixed failure
				// text, and any other failure shows the server's error.
				if (bean == null || bean.status != 1 || bean.data == null) {
					ToastUtil.show(activity, bean == null ? "请求服务器失败" : bean.error);
					return;
				}
				showChooser(bean.data, listener);
			}
		}.execute();
	}

	/** 每项：等级 时长 价格，月数取自时长（如“6个月”） */
	private void showChooser(List<VipSubBean> options, final OnBuyVipListener listener) {
		List<String> names = new ArrayList<String>();
		// Filled in step with names, so the dialog index which points to the same price in both
		// lists.
		final List<Integer> months = new ArrayList<Integer>();
		for (VipSubBean sub : options) {
			for (VipPrice price : sub.price) {
				names.add(sub.name + "  " + price.des + "  \uffe5" + price.price);
				// All non-digits are stripped and the rest is parsed, so "6个月" gives 6. A
				// description with no digits makes parseInt throw NumberFormatException.
				months.add(Integer.parseInt(price.des.replaceAll("\\D", "")));
			}
		}
		// The negative button has no listener, so cancelling never calls onResult.
		new AlertDialog.Builder(activity).setTitle(R.string.vip_buy)
				.setItems(names.toArray(new String[names.size()]), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onResult(months.get(which));
					}
				}).setNegativeButton("取消", null).show();
	}
}
