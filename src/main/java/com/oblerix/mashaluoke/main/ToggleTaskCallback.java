/*
 * Clears the pending key ids once syncData's key upload reports success; on failure they stay, and
 * the next syncData sends them again.
 */
package com.oblerix.mashaluoke.main;

import com.oblerix.mashaluoke.MyApplication;
import com.oblerix.mashaluoke.task.TaskCallback;

class ToggleTaskCallback implements TaskCallback {
    final HomeFragment fragment;

    ToggleTaskCallback(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void preUiChange() {
    }

    @Override
    public void lateUiChange(Object taskResult) {
        // The result must be a non-null Boolean, since it is unboxed here.
        boolean success = (Boolean) taskResult;
        if (success) {
            MyApplication.keySync.clearPending();
        }
    }

}
