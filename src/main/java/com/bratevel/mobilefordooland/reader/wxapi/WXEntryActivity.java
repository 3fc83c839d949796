/*
 * Receives WeChat callbacks through Umeng's WXCallbackActivity and adds a handler for mini-program
 * launch responses.
 */
package com.bratevel.mobilefordooland.reader.wxapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.umeng.weixin.callback.WXCallbackActivity;

/**
 * 微信小程序
 */
public class WXEntryActivity extends WXCallbackActivity {

	public void handleMiniProgramResp(BaseResp baseResp) {
		// 19: response to launching a mini program
		if (baseResp.getType() == 19) {
			// The cast is valid only because type 19 was checked just above.
			String extraData =((WXLaunchMiniProgram.Resp)baseResp).extMsg;
		}
	}

}
