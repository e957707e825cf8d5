// Stand-in for the WeChat SDK (not served by any registry here): the base of every request the
// app sends to WeChat (com.tencent.mm.sdk.modelbase.BaseReq).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	/** Names the request; the answer carries it back. */
	public String transaction;
}
