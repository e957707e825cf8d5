// Stand-in for the WeChat SDK (not served by any registry here): the request that shares a
// message (com.tencent.mm.sdk.modelmsg.SendMessageToWX.Req).
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendMessageToWX {

	public static class Req extends BaseReq {
		/** Share to a chat. */
		public static final int WXSceneSession = 0;

		public WXMediaMessage message;
		public int scene;
	}
}
