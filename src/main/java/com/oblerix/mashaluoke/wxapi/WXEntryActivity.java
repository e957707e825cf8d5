/*
 * Activity that passes its launch intent to the application's shared WeChat API object, with
 * itself as the event handler. A request shows a fixed short toast. A response closes the activity
 * and shows a long toast for a denied, successful or cancelled share.
 */
package com.oblerix.mashaluoke.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.oblerix.mashaluoke.MyApplication;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

	MyApplication myapp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myapp=(MyApplication)getApplication();
		// MyApplication.wxApi must already be non-null when this activity is created, or this line
		// throws a NullPointerException.
		MyApplication.wxApi.handleIntent(getIntent(), this);
	}
	@Override
	public void onReq(BaseReq req) {
		Toast.makeText(this, "------------------", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onResp(BaseResp resp) {
		finish();
		String s="";
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			s="分享被拒绝";
			break;
        case BaseResp.ErrCode.ERR_OK:
        		s="分享成功";
        	break;
        case BaseResp.ErrCode.ERR_USER_CANCEL:
        	s="取消分享";
            break;
        // Any other error code leaves s empty, so an empty toast is shown.
        default:
            break;
		}
		Toast.makeText(this, s, Toast.LENGTH_LONG).show();
	}

}
