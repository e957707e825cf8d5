// Stand-in for the Umeng push SDK (not served by any registry here): the registrar that
// com.umeng.message.v names (UmengRegistrar). The registration id is made once and kept in the
// app's preferences, so the same device always gives the same one.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class v {
	private static final String PREFS = "umeng_push";
	private static final String KEY_ID = "registration_id";

	/** The device's registration id. */
	public static synchronized String e(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = prefs.getString(KEY_ID, null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(KEY_ID, id).commit();
		}
		return id;
	}
}
