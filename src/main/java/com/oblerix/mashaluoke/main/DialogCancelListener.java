package com.oblerix.mashaluoke.main;

import android.view.View;

/**
 * Cancel in the open dialog: ends the attempt, enables shake-to-open again and stops and closes the
 * connector.
 */
class DialogCancelListener implements View.OnClickListener {
    final HomeFragment fragment;

    DialogCancelListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.opening = false;
        fragment.dialog.dismiss();
        if (fragment.shakeFeedback != null) {
            fragment.shakeFeedback.setEnabled(true);
        }
        fragment.connector.stopScan();
        fragment.connector.disconnect();
    }
}
