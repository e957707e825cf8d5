// Stand-in for the Umeng update SDK (not served by any registry here): the agent that
// com.umeng.update.c names (UmengUpdateAgent). The update service is not rebuilt: every check
// answers through the listener that there is no newer version (status 1).
package com.umeng.update;

import android.content.Context;
import android.os.Handler;

public class c {
	private static l listener;

	/**
	 * Starts a check. Like the real one it answers later on the main thread, so a listener set
	 * right after this call still gets the answer.
	 */
	public static void a(Context context) {
		new Handler(context.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				l current = listener;
				if (current != null) {
					current.onUpdateReturned(1, new p());
				}
			}
		});
	}

	/** Whether a found update pops up by itself; no update is ever found here. */
	public static void a(boolean autoPopup) {
	}

	/** Whether to check on Wi-Fi only; the check here needs no network. */
	public static void b(boolean onlyWifi) {
	}

	public static void a(l updateListener) {
		listener = updateListener;
	}

	/** Shows the update dialog for a newer version; never reached, since none is offered. */
	public static void a(Context context, p up) {
	}
}
