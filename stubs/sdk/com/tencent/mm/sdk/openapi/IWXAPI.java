// Stand-in for the WeChat SDK (not served by any registry here): the app's handle on WeChat
// (com.tencent.mm.sdk.openapi.IWXAPI), made by WXAPIFactory.createWXAPI.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	/** Sends a request; WeChat answers later by starting the app's .wxapi.WXEntryActivity. */
	boolean sendReq(BaseReq req);

	/** Reads WeChat's answer out of the intent WXEntryActivity was started with. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
