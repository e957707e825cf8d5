// Stand-in for the Umeng push SDK (not served by any registry here): the answer of a tag call
// that com.umeng.message.c.b names (TagManager.Result).
package com.umeng.message.c;

public class b {
	public final String status;

	b(String status) {
		this.status = status;
	}
}
