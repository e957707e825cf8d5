// Stand-in for the Umeng analytics SDK (not served by any registry here): the agent that
// com.umeng.a.g names (MobclickAgent). Nothing is counted or sent, so the app sees no change.
package com.umeng.a;

import android.content.Context;

public class g {

	/** A screen goes to the background. */
	public static void a(Context context) {
	}

	/** A screen comes to the front. */
	public static void b(Context context) {
	}

	/** The app starts: the online settings would be fetched here. */
	public static void c(Context context) {
	}
}
