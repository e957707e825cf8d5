/*
 * Handles timeout outcomes on the thread whose Looper it was created on. What 0 ends the scan as a
 * failure. What 1 queues what 3, which waits 200 ms, clears bleEnabled and restarts discovery in
 * mode 3 with the same callback Handler. So a scan that times out with bleEnabled true gets
 * exactly one more ten-second round; the next timeout sends 0 and fails.
 */
package com.oblerix.mashaluoke.bluetooth;

import android.os.Handler;
import android.os.Message;

import com.oblerix.mashaluoke.MyApplication;
import com.dalretec.common.util.CommonUtil;

class ScanHandler extends Handler
{
    final ConnectionManager scanner;
    
    ScanHandler(final ConnectionManager scanner) {
        this.scanner = scanner;
    }
    
    @Override
    public void handleMessage(final Message message) {
        if (message.what == 0) {
            this.scanner.scanThread = null;
            this.scanner.elapsedSeconds = 0;
            this.scanner.stopScan(false, null, null);
        }
        else if (message.what == 1) {
            this.scanner.scanThread = null;
            this.scanner.elapsedSeconds = 0;
            this.sendEmptyMessage(3);
        }
        else if (message.what == 3) {
            // The 200 ms wait blocks the thread this handler runs on.
            CommonUtil.sleep(200L);
            ConnectionManager.bleEnabled = false;
            MyApplication.bleEnabled = false;
            this.scanner.restartScan(this.scanner.callbackHandler, ConnectionManager.bleEnabled);
        }
    }
}
