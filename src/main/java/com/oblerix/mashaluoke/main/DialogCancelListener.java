package com.oblerix.mashaluoke.main;

import android.view.View;

/**
 * Cancel in the open dialog: ends the attempt, enables the scanner again and stops and closes the
 * connector.
 */
class DialogCancelListener implements View.OnClickListener {
    final HomeFragment m;

    DialogCancelListener(HomeFragment m) {
        this.m = m;
    }

    @Override
    public void onClick(View v) {
        m.opening = false;
        m.dialog.dismiss();
        if (m.scanner != null) {
            m.scanner.setEnabled(true);
        }
        m.connector.stopScan();
        m.connector.disconnect();
    }
}
