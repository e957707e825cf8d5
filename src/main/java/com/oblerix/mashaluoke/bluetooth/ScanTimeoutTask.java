/*
 * Polls once a second on the scan thread until scanFinished is set. When the counter reaches 10,
 * it sets scanFinished and posts what 1 to timeoutHandler if bleEnabled is true, else what 0. The
 * check runs before each sleep, so the timeout fires on the pass after ten sleeps, about ten
 * seconds after the scan starts.
 */
package com.oblerix.mashaluoke.bluetooth;

import com.dalretec.common.util.CommonUtil;

class ScanTimeoutTask implements Runnable
{
    final ConnectionManager scanner;
    
    ScanTimeoutTask(final ConnectionManager scanner) {
        this.scanner = scanner;
    }
    
    @Override
    public void run() {
        while (!this.scanner.scanFinished) {
            if (this.scanner.elapsedSeconds >= 10) {
                if (ConnectionManager.bleEnabled) {
                    this.scanner.scanFinished = true;
                    this.scanner.timeoutHandler.sendEmptyMessage(1);
                }
                else {
                    this.scanner.scanFinished = true;
                    this.scanner.timeoutHandler.sendEmptyMessage(0);
                }
                // The retry starts within this thread's next second of sleep; left running, this
                // thread would count that scan's seconds too and halve its ten.
                return;
            }
            CommonUtil.sleep(1000L);
            ++this.scanner.elapsedSeconds;
        }
    }
}
