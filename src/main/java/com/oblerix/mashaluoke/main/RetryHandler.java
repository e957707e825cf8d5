/*
 * Repeats an open attempt: message 0, which HomeFragment's success and failure callbacks post
 * after reopenDelay, sends pendingKey back into handleKey when one is held.
 */
package com.oblerix.mashaluoke.main;

import android.os.Handler;
import android.os.Message;

class RetryHandler extends Handler {

    final HomeFragment fragment;

    RetryHandler(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0 && this.fragment.pendingKey != null) {
            this.fragment.handleKey(this.fragment.pendingKey);
        }
    }

}
