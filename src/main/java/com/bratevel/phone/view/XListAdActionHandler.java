/*
 * Handles ad clicks for the list view by ad.action, and only when ad.target is non-empty. Action 2
 * jumps inside the app, 1 opens the target through Navigator, and 0 or any other value does
 * nothing. The refresh and dismiss callbacks do nothing.
 */
package com.bratevel.phone.view;

import android.text.TextUtils;

import com.bratevel.phone.bean.AdBean;
import com.bratevel.phone.util.Navigator;
import com.bratevel.pdfreadlib.utils.ToastUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

class XListAdActionHandler implements AdActionListener {

	final MyXListView listView;

	XListAdActionHandler(MyXListView listView) {
		this.listView = listView;
	}

	@Override
	public void onAdClicked(AdBean ad) {
		if (!TextUtils.isEmpty(ad.target)) {

			switch (ad.action) {
			case 2: // 内部跳转
				// Both branches of action 2, including the mini program launch, run only when
				// jumpListener is set.
				if (listView.jumpListener != null) {

					// 目标含 gjyjs 时拉起微信小程序
					if (ad.target.contains("gjyjs")) {
						// Without WeChat installed, a toast is shown and nothing else happens.
						if (!MyXListView.isWeChatInstalled(listView.getContext())) {
							ToastUtil.show(listView.getContext(), "未安装微信客户端");
							return;
						}

						IWXAPI api = WXAPIFactory.createWXAPI(listView.getContext(), "YOUR_WECHAT_APP_ID");
						WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
						req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
						req.path = ""; // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
						req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;//可选打开 开发版，体验版和正式版
						api.sendReq(req);
					} else {
						listView.jumpListener.onJump(ad.target);
					}
				}
				break;
			case 0:
				break;
			case 1: // 外部浏览器
				Navigator.openUri(listView.getContext(), ad.target);
				break;
			}
		}
	}

	@Override
	public void onAdRefresh() {

	}

	@Override
	public void onAdDismissed() {

	}

}
