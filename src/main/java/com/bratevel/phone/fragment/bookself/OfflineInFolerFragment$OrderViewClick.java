package com.bratevel.phone.fragment.bookself;

import android.view.View;

import com.bratevel.phone.R;

class OrderViewClick implements View.OnClickListener {

		final OfflineInFolerFragment fragment;

		OrderViewClick(OfflineInFolerFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.v_order_time_layout:
				fragment.rank = 1;
				break;
			case R.id.v_order_name_layout:
				fragment.rank = 2;
				break;
			case R.id.v_order_topic_layout:
				fragment.rank = 3;
				break;
			default:
				break;
			}
			fragment.flushData(false);
			fragment.orderPWindow.dismiss();
		}
	}
