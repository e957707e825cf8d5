// Stand-in for the Umeng push SDK (not served by any registry here): the push agent that
// com.umeng.message.i names (PushAgent). Push delivery is not rebuilt: the agent keeps the tags
// and aliases it is given in memory and answers from them.
package com.umeng.message;

import android.content.Context;

import org.json.JSONException;

import java.util.HashSet;
import java.util.Set;

public class i {
	private static i instance;

	private final Context context;
	private final com.umeng.message.c.a tagManager = new com.umeng.message.c.a();
	// "type:alias"
	private final Set<String> aliases = new HashSet<String>();

	private i(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized i a(Context context) {
		if (instance == null) {
			instance = new i(context);
		}
		return instance;
	}

	/** Enables push: registers the device, whose id v.e then gives. */
	public void a() {
		v.e(context);
	}

	/** Marks the app started; only counted by the real service. */
	public void i() {
	}

	/** The tag manager. */
	public com.umeng.message.c.a e() {
		return tagManager;
	}

	/** Adds an alias of the given type. */
	public boolean a(String alias, String type) throws JSONException {
		synchronized (aliases) {
			aliases.add(type + ":" + alias);
		}
		return true;
	}

	/** Removes an alias of the given type; false when it was not added. */
	public boolean b(String alias, String type) throws JSONException {
		synchronized (aliases) {
			return aliases.remove(type + ":" + alias);
		}
	}
}
