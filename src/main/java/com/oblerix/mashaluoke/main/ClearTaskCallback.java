/*
 * Clears the pending record mark once HomeFragment's record upload reports success. On failure the
 * mark stays, so the next uploadPendingRecords sends the same records again.
 */
package com.oblerix.mashaluoke.main;

import com.oblerix.mashaluoke.MyApplication;
import com.oblerix.mashaluoke.task.TaskCallback;

class ClearTaskCallback implements TaskCallback {
    final HomeFragment fragment;

    ClearTaskCallback(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void preUiChange() {
    }

    @Override
    public void lateUiChange(Object taskResult) {
        boolean success = (Boolean) taskResult;
        if (success) {
            MyApplication.recordSync.clearPending();
        }
    }

}
