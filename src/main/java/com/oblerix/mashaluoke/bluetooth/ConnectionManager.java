/*
 * Runs classic Bluetooth discovery to find a lock and reports the result as one message to a
 * Handler supplied by the caller. Each entry point sets scanMode before calling startScanning.
 * Mode 1 matches found devices against every Lock in MyApplication.keys, mode 2 against one
 * target Lock, and mode 3 accepts any device whose name fits the SmartKey pattern. ScanReceiver
 * tests each found device, ScanTimeoutTask counts seconds on its own thread, and ScanHandler turns
 * a timeout into either failure or a retry in mode 3. All of them read and write this object's
 * package-private fields.
 */
package com.oblerix.mashaluoke.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.oblerix.mashaluoke.MyApplication;
import com.oblerix.mashaluoke.model.Lock;
import com.dalretec.common.util.CommonUtil;

@SuppressLint("HandlerLeak")
public class ConnectionManager
{
    /**
     * Incremented once per second by ScanTimeoutTask and reset to 0 by startScanning and
     * ScanHandler.
     */
    int elapsedSeconds;
    Handler callbackHandler;
    /**
     * Set true on a match or on timeout, which ends the timeout loop. Every start method sets it
     * back to false.
     */
    boolean scanFinished;
    /**
     * Created on the first getInstance call; later calls ignore their context argument.
     */
    private static ConnectionManager instance;
    private Context appContext;
    /**
     * Selects which name endings isSmartKeyName accepts and whether a timeout retries or fails.
     * ScanHandler sets it to false before retrying.
     */
    static boolean bleEnabled;
    private BluetoothAdapter adapter;
    private Runnable timeoutTask;
    private ScanReceiver scanReceiver;
    /**
     * 1 means any listed lock, 2 the target lock and 3 any SmartKey-named device. The default is
     * 2.
     */
    int scanMode;
    Lock targetDevice;
    Handler timeoutHandler;
    Thread scanThread;
    /**
     * Overwritten by ScanReceiver with each found device before matching.
     */
    String deviceAddress;
    String deviceName;
    
    static {
        ConnectionManager.bleEnabled = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2);
    }
    
    private ConnectionManager(final Context appContext) {
        this.scanFinished = false;
        this.elapsedSeconds = 0;
        this.scanMode = 2;
        this.timeoutTask = new ScanTimeoutTask(this);
        this.timeoutHandler = new ScanHandler(this);
        this.appContext = appContext;
    }
    
    public static ConnectionManager getInstance(final Context context) {
        if (ConnectionManager.instance == null) {
            ConnectionManager.instance = new ConnectionManager(context);
        }
        return ConnectionManager.instance;
    }
    
    // Matches by MAC when the lock has one, otherwise by device name
    boolean matchesTarget(final Lock lock) {
        // Example: lock.mac "AABBCCDDEEFF" matches a found address "AA:BB:CC:DD:EE:FF" once the
        // colons are stripped. The comparison is case-sensitive, so "aabbccddeeff" would not
        // match.
        return CommonUtil.isNotBlank(lock.mac) ? matchesAddressIgnoringColons(lock.mac, this.deviceAddress) : equalsNonEmpty(this.deviceName, lock.ssid);
    }
    
    private static boolean equalsNonEmpty(final String first, final String second) {
        // Both strings must be non-blank, so two blank names never count as a match.
        return CommonUtil.isNotBlank(first) && CommonUtil.isNotBlank(second) && first.equals(second);
    }
    
    /**
     * Colons are removed only from foundAddress, so lockMac must already be stored without
     * colons.
     */
    private static boolean matchesAddressIgnoringColons(final String lockMac, final String foundAddress) {
        if (CommonUtil.isNotBlank(foundAddress)) {
            final String bareAddress = foundAddress.replaceAll(":", "");
            if (CommonUtil.isNotBlank(lockMac) && lockMac.equals(bareAddress)) {
                return true;
            }
        }
        return false;
    }
    
    private void startScanning() {
        Log.i("Renner--scan:", "start-find-all");
        Log.i("Renner", "ble-enable:" + ConnectionManager.bleEnabled + " --- Myapplication.ble_enable:" + MyApplication.bleEnabled);
        this.registerReceivers();
        if (this.adapter.isDiscovering()) {
            // A discovery already in progress is cancelled first, so the restarted scan begins
            // from the start.
            this.adapter.cancelDiscovery();
        }
        this.adapter.startDiscovery();
        // The counter is reset before the new timeout thread starts, so each scan gets a full
        // ten-second window.
        this.elapsedSeconds = 0;
        (this.scanThread = new Thread(this.timeoutTask)).start();
    }
    
    /**
     * Example: "SmartKey_01E" is accepted only while bleEnabled is false. "SmartKey_01L" and
     * "SmartKey_01B" are accepted either way.
     */
    final boolean isSmartKeyName() {
        if (ConnectionManager.bleEnabled) {
            return CommonUtil.isNotBlank(this.deviceName) && this.deviceName.startsWith("SmartKey_") && (this.deviceName.endsWith("L") || this.deviceName.endsWith("B"));
        }
        return (CommonUtil.isNotBlank(this.deviceName) && this.deviceName.startsWith("SmartKey_") && (this.deviceName.endsWith("L") || this.deviceName.endsWith("E"))) || (CommonUtil.isNotBlank(this.deviceName) && this.deviceName.startsWith("SmartKey_") && this.deviceName.endsWith("B"));
    }
    
    final Lock findMatchingDevice() {
        // List order decides the result: the first lock that matches is returned.
        for (final Lock lock : MyApplication.keys) {
            Log.i("Renner", "check-Device:" + lock.lockName + ":" + lock.mac + ":" + matchesTarget(lock));
            if (matchesTarget(lock)) {
                return lock;
            }
        }
        return null;
    }
    
    protected void registerReceivers() {
        // The null check stops a restart from registering twice. stopScan sets the field back to
        // null so the next scan registers again. One receiver is registered three times, once for
        // each action.
        if (this.scanReceiver == null) {
            this.scanReceiver = new ScanReceiver(this);
            this.appContext.registerReceiver(this.scanReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
            this.appContext.registerReceiver(this.scanReceiver, new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
            this.appContext.registerReceiver(this.scanReceiver, new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        }
    }
    
    public void startScan(final Handler callbackHandler) {
        // Recomputed on every call, which undoes a false left behind by an earlier retry.
        ConnectionManager.bleEnabled = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2);
        MyApplication.bleEnabled = ConnectionManager.bleEnabled;
        this.callbackHandler = callbackHandler;
        this.scanFinished = false;
        this.scanMode = 1;
        this.adapter = BluetoothAdapter.getDefaultAdapter();
        this.startScanning();
    }
    
    /**
     * bleEnabled is left unchanged here, so it keeps whatever an earlier retry set. targetDevice
     * must be non-null because matchesTarget dereferences it.
     */
    public void startTargetScan(final Handler callbackHandler, final Lock targetDevice) {
        this.scanFinished = false;
        this.callbackHandler = callbackHandler;
        this.targetDevice = targetDevice;
        this.scanMode = 2;
        this.adapter = BluetoothAdapter.getDefaultAdapter();
        this.startScanning();
    }
    
    public void restartScan(final Handler callbackHandler, final boolean bleEnabled) {
        this.scanMode = 3;
        this.callbackHandler = callbackHandler;
        this.scanFinished = false;
        this.adapter = BluetoothAdapter.getDefaultAdapter();
        // The flag is set from the argument before scanning, so isSmartKeyName applies the rule
        // for that value.
        ConnectionManager.bleEnabled = bleEnabled;
        this.startScanning();
    }
    
    /**
     * With found true, sends what 1001 whose obj is the lock if given, else the device. With found
     * false, sends what 1002. scanFinished is not touched here, so callers set it themselves.
     */
    public void stopScan(final boolean found, final Lock lock, final BluetoothDevice bluetoothDevice) {
        if (this.adapter != null) {
            this.adapter.cancelDiscovery();
        }
        if (this.scanReceiver != null) {
            // Unregistering and nulling the field means a second call does not unregister again.
            this.appContext.unregisterReceiver(this.scanReceiver);
            this.scanReceiver = null;
        }
        if (this.callbackHandler != null) {
            if (found) {
                final Message message = new Message();
                if (lock != null) {
                    message.obj = lock;
                }
                else if (bluetoothDevice != null) {
                    message.obj = bluetoothDevice;
                }
                message.what = 1001;
                this.callbackHandler.sendMessage(message);
            }
            else {
                final Message message = new Message();
                message.what = 1002;
                this.callbackHandler.sendMessage(message);
            }
        }
    }
}
