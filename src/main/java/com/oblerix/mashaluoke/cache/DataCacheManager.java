package com.oblerix.mashaluoke.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds the pending ids (keys or open records) that still wait for an upload. They are kept in
 * the preferences under the given name, so a restart does not lose them.
 */
public class DataCacheManager {

    private SharedPreferences prefs;

    public DataCacheManager(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Adds an id to the comma-separated list, so ids from failed uploads wait for the next one.
     */
    public void addPending(String id) {
        String ids = getPending();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("pending", ids.length() == 0 ? id : ids + "," + id);
        editor.commit();
    }

    public String getPending() {
        return prefs.getString("pending", "");
    }

    public void clearPending() {
        prefs.edit().putString("pending", "").commit();
    }
}
