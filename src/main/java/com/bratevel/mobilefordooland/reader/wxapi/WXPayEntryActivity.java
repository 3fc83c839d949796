/*
 * Receives WeChat payment results. onCreate and onNewIntent hand the incoming intent to the WeChat
 * API, which calls back onResp. onResp shows a toast for the result, broadcasts on success, and
 * closes the activity.
 */
package com.bratevel.mobilefordooland.reader.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.pdfreadlib.utils.ToastUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private static final String TAG = "WXPayEntryActivity";
	    
    private IWXAPI wxApi;
        
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	    	
        setContentView(R.layout.pay_result);
        // The API object is created only here, so onNewIntent relies on onCreate having run first.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// setIntent makes later getIntent calls return this newer intent instead of the one that
		// created the activity.
		setIntent(intent);
        wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		int err_code = resp.errCode;
		// Only the three codes checked here show a toast; any other error code just closes the
		// activity.
		if (err_code == BaseResp.ErrCode.ERR_OK) {
			ToastUtil.show(WXPayEntryActivity.this, "\u652f\u4ed8\u6210\u529f");
			broadcastPaySuccess();
		} else if (err_code == BaseResp.ErrCode.ERR_COMM) {
			ToastUtil.show(WXPayEntryActivity.this, "\u652f\u4ed8\u5931\u8d25");//支付失败
		} else if (err_code == BaseResp.ErrCode.ERR_USER_CANCEL) {
			ToastUtil.show(WXPayEntryActivity.this, "\u652f\u4ed8\u53d6\u6d88");//支付取消
		}
		
		finish();
	}
	
	/**
	 * Sends an implicit broadcast with action SHARE_ACTION and the same success text under
	 * SHARE_TITLE, for any receiver registered for that action.
	 */
	private void broadcastPaySuccess(){
		Intent intent = new Intent();
		intent.setAction("SHARE_ACTION");
		intent.putExtra("SHARE_TITLE", "\u652f\u4ed8\u6210\u529f");
		sendBroadcast(intent);
	}
}
