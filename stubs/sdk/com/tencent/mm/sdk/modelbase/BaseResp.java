// Stand-in for the WeChat SDK (not served by any registry here): WeChat's answer to a request
// (com.tencent.mm.sdk.modelbase.BaseResp), with the SDK's error codes.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
	public int errCode;
	public String transaction;

	public static class ErrCode {
		public static final int ERR_OK = 0;
		public static final int ERR_USER_CANCEL = -2;
		public static final int ERR_AUTH_DENIED = -4;
	}
}
