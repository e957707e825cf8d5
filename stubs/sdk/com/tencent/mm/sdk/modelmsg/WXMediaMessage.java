// Stand-in for the WeChat SDK (not served by any registry here): the message a share sends
// (com.tencent.mm.sdk.modelmsg.WXMediaMessage).
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
	public String title;
	public String description;
	public IMediaObject mediaObject;

	/** What the message shows: a web page (WXWebpageObject). */
	public interface IMediaObject {
	}
}
