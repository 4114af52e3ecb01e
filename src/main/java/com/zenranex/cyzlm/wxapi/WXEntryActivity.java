/*
 * Handles WeChat callbacks: each intent that creates or reaches this activity goes to the shared
 * WeChat API, which calls onReq or onResp here. A response becomes a share result for
 * PlatformHandler, 1 for ERR_OK and 0 for the four listed failures, and then the activity
 * finishes.
 */
package com.zenranex.cyzlm.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenranex.PlatformHandler;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	
	public void onCreate(Bundle savedInstanceState){
	 	super.onCreate(savedInstanceState); 
		PlatformHandler.weixinAPI.handleIntent(getIntent(), this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent keeps later getIntent() calls from reading the one that created
		// the activity.
		setIntent(intent);	 	
	 	PlatformHandler.weixinAPI.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		// A request from WeChat needs no answer from the game: this activity just closes.
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// Left empty for ERR_OK, so success is logged with a blank name.
		String result = "";
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			PlatformHandler.shareResultHandler(1);
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			PlatformHandler.shareResultHandler(0);
			result = "ERR_USER_CANCEL";
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			PlatformHandler.shareResultHandler(0);
			result = "ERR_AUTH_DENIED";
			break;
		case BaseResp.ErrCode.ERR_UNSUPPORT:
			PlatformHandler.shareResultHandler(0);
			result = "ERR_UNSUPPORT";
			break;
		case BaseResp.ErrCode.ERR_SENT_FAILED:
			PlatformHandler.shareResultHandler(0);
			result = "ERR_SENT_FAILED";
			break;
		// An unknown code still closes the activity but sends no share result, so the game gets no
		// outcome for it.
		default:
			result = "Unknown_error";
			break;
		}
		Log.d("herolog",  "the share result is == " + result);
        finish();
	}
}
