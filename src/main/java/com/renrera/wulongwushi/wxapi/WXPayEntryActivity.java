/*
 * Receives WeChat payment results. onCreate and onNewIntent hand the launching intent to the SDK's
 * IWXAPI, which calls back onReq or onResp on this activity. onResp ignores anything other than a
 * pay response, shows a toast for the error code and finishes. On success it first opens
 * PaymentActivity with the order id held by BuyVipMembershipActivity and sends a data-update
 * broadcast.
 */
package com.renrera.wulongwushi.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.renrera.wulongwushi.activity.BaseActivity;
import com.renrera.wulongwushi.activity.classroom.BuyVipMembershipActivity;
import com.renrera.wulongwushi.activity.classroom.PaymentActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler{

	private static final String TAG = "WXPayEntryActivity";
	
    private IWXAPI api;
    //应用ID
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	api = WXAPIFactory.createWXAPI(this, APP_ID);
        api.handleIntent(getIntent(), this);
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the intent keeps getIntent consistent with the result just delivered.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.e("des","pay result " + resp.getType());
		if(resp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX){
			return;
		}
		
		// The WeChat SDK uses 0 for success, −1 for a general error and −2 for a user cancel;
		// other codes fall to default.
		switch (resp.errCode) {
		case 0:
			Toast.makeText(this, "支付成功!", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(this, PaymentActivity.class);
			Bundle bundle = new Bundle();
			// The order id is read through a static getter, so it must have been set before the
			// payment was started.
			bundle.putString("orderId", BuyVipMembershipActivity.getOrderId());
			intent.putExtras(bundle);
			startActivity(intent);
			sendDataUpdateBroadcast();
			finish();
			break;
		case -1:
			Toast.makeText(this, "支付失败!", Toast.LENGTH_SHORT).show();
			finish();
			break;

		case -2:
			Toast.makeText(this, "支付取消!", Toast.LENGTH_SHORT).show();
			finish();
			break;
			
		default:
			Toast.makeText(this, "支付失败!",
					Toast.LENGTH_SHORT).show();
			setResult(-1);
			finish();

			break;
		}
	}
 	
}
