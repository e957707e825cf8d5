// Stand-in for the Umeng update SDK (not served by any registry here): the listener that
// com.umeng.update.l names (UmengUpdateListener).
package com.umeng.update;

public interface l {
	/** status 0: a newer version (up), 1: none, 2: no Wi-Fi, 3: time-out. */
	void onUpdateReturned(int status, p up);
}
