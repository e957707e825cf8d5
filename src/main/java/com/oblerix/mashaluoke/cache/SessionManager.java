package com.oblerix.mashaluoke.cache;

import android.content.Context;

/**
 * The app's session holder; MyApplication creates it at start and nothing reads it yet.
 */
public class SessionManager {

    public SessionManager(Context context) {
    }
}
