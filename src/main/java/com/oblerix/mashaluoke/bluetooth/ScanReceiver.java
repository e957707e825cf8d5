/*
 * Receives discovery broadcasts for ConnectionManager and decides, for each found device, whether
 * the scan is over. The device name and address are copied into the manager first, because
 * matchesTarget and isSmartKeyName read them from there. scanMode then picks the test. On a match
 * it sets scanFinished so the timeout thread stops, and calls stopScan with the lock or the raw
 * device.
 */
package com.oblerix.mashaluoke.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.oblerix.mashaluoke.model.Lock;
import com.dalretec.common.util.CommonUtil;

class ScanReceiver extends BroadcastReceiver
{
    final ConnectionManager scanner;
    
    ScanReceiver(final ConnectionManager scanner) {
        this.scanner = scanner;
    }
    
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            final BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            Log.i("Renner--find-device:", bluetoothDevice.getName() + ":::" + bluetoothDevice.getAddress());
            // Must happen before the switch, since every matching method reads these fields rather
            // than taking arguments.
            this.scanner.deviceName = bluetoothDevice.getName();
            this.scanner.deviceAddress = bluetoothDevice.getAddress();
            switch (this.scanner.scanMode) {
                case 1: {
                    final Lock matchingDevice = this.scanner.findMatchingDevice();
                    if (matchingDevice != null) {
                        this.scanner.scanFinished = true;
                        this.scanner.scanThread = null;
                        // A lock matched by name gets its mac filled from the found address with
                        // colons stripped, e.g. "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF". This
                        // changes the shared Lock, so later scans match it by address.
                        if (CommonUtil.isBlank(matchingDevice.mac)) {
                            matchingDevice.mac = this.scanner.deviceAddress.replaceAll(":", "");
                        }
                        this.scanner.stopScan(true, matchingDevice, null);
                        break;
                    }
                    break;
                }
                case 2: {
                    // Relies on targetDevice having been set by startTargetScan.
                    if (this.scanner.matchesTarget(this.scanner.targetDevice)) {
                        this.scanner.scanFinished = true;
                        this.scanner.scanThread = null;
                        if (CommonUtil.isBlank(this.scanner.targetDevice.mac)) {
                            this.scanner.targetDevice.mac = this.scanner.deviceAddress.replaceAll(":", "");
                        }
                        this.scanner.stopScan(true, this.scanner.targetDevice, null);
                        break;
                    }
                    break;
                }
                case 3: {
                    // No Lock is involved in mode 3, so the BluetoothDevice itself becomes the
                    // message obj.
                    if (this.scanner.isSmartKeyName()) {
                        this.scanner.scanFinished = true;
                        this.scanner.scanThread = null;
                        this.scanner.stopScan(true, null, bluetoothDevice);
                        break;
                    }
                    break;
                }
            }
        }
        else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {}
        BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action);
    }
}
