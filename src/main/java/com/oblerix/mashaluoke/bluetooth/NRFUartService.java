/*
 * Runs a bound service that owns one GATT connection to a serial-style peripheral. Data is written
 * to the characteristic named by uartRxCharacteristicUuid and arrives on the one named by
 * uartTxCharacteristicUuid. Callers bind, call initialize, then connect with an address. connect
 * reuses the existing BluetoothGatt when the same address is asked for again; otherwise it opens a
 * new one through the static connectGatt helper. Once services are known, enableTxNotification
 * turns on TX notifications. writeBytes looks up the RX characteristic on every call and
 * broadcasts a not-supported action when a lookup fails. Unbinding closes the connection and
 * forgets the address.
 */
package com.oblerix.mashaluoke.bluetooth;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.UUID;

@SuppressLint({ "NewApi" })
public class NRFUartService extends Service
{
    static final String TAG;
    public static final UUID txPowerServiceUuid;
    public static final UUID txPowerLevelUuid;
    public static final UUID clientConfigUuid;
    public static final UUID firmwareRevisionUuid;
    public static final UUID deviceInfoServiceUuid;
    public static final UUID uartServiceUuid;
    public static final UUID uartTxCharacteristicUuid;
    public static final UUID uartRxCharacteristicUuid;
    private BluetoothManager bluetoothManager;
    private final IBinder binder;
    // Starts at 0; connect sets it to 1 each time it starts or resumes an attempt.
    int connectionState;
    // Address used for the current GATT object. connect compares against it to decide whether to
    // reuse, and disconnect clears it.
    private String deviceAddress;
    BluetoothGatt bluetoothGatt;
    private BluetoothAdapter bluetoothAdapter;
    private final BluetoothGattCallback gattCallback;
    
    static {
        TAG = NRFUartService.class.getSimpleName();
        txPowerServiceUuid = UUID.fromString("00001804-0000-1000-8000-00805f9b34fb");
        txPowerLevelUuid = UUID.fromString("00002a07-0000-1000-8000-00805f9b34fb");
        // Used in enableTxNotification to find the descriptor that receives the
        // enable-notification value.
        clientConfigUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
        firmwareRevisionUuid = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
        deviceInfoServiceUuid = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
        uartServiceUuid = UUID.fromString("49535343-FE7D-4AE5-8FA9-9FAFD205E455");
        uartTxCharacteristicUuid = UUID.fromString("49535343-1E4D-4BD9-BA61-23C647249616");
        uartRxCharacteristicUuid = UUID.fromString("49535343-8841-43F4-A8D4-ECBE34729BB3");
    }
    
    public NRFUartService() {
        this.connectionState = BluetoothProfile.STATE_DISCONNECTED;
        this.gattCallback = new NRFGattCallback(this);
        this.binder = new NRFBinder(this);
    }
    
    // Tries the connectGatt overload taking a transport argument (LE) via reflection, else the plain one.
    public static BluetoothGatt connectGatt(final BluetoothDevice bluetoothDevice, final Context context, final BluetoothGattCallback bluetoothGattCallback) {
        BluetoothGatt bluetoothGatt;
        try {
            // If the four-argument overload is missing, NoSuchMethodException leaves bluetoothGatt
            // null, and the plain overload runs below.
            final Method method = bluetoothDevice.getClass().getMethod("connectGatt", Context.class, Boolean.TYPE, BluetoothGattCallback.class, Integer.TYPE);
            bluetoothGatt = null;
            try {
                // A failed invocation is swallowed and leaves null, which also sends control to
                // the fallback.
                bluetoothGatt = (BluetoothGatt)method.invoke(bluetoothDevice, context, false, bluetoothGattCallback, BluetoothDevice.TRANSPORT_LE);
            }
            catch (Exception ex) {}
        }
        catch (NoSuchMethodException ex) {
            bluetoothGatt = null;
        }
        // Both paths pass autoConnect false, so the only difference is the transport argument.
        return (bluetoothGatt == null) ? bluetoothDevice.connectGatt(context, false, bluetoothGattCallback) : bluetoothGatt;
    }
    
    void broadcastCharacteristic(final String action, final BluetoothGattCharacteristic bluetoothGattCharacteristic) {
        final Intent intent = new Intent(action);
        intent.setPackage(this.getPackageName());
        if (NRFUartService.uartTxCharacteristicUuid.equals(bluetoothGattCharacteristic.getUuid())) {
            intent.putExtra("com.nordicsemi.nrfUART.EXTRA_DATA", bluetoothGattCharacteristic.getValue());
        }
        this.sendBroadcast(intent);
    }
    
    final void broadcastAction(final String action) {
        final Intent intent = new Intent(action);
        intent.setPackage(this.getPackageName());
        this.sendBroadcast(intent);
    }
    
    private void logMessage(final String s) {
    }
    
    public static boolean isHuawei() {
        return Build.BRAND.toLowerCase().contains("huawei");
    }
    
    // Blocks the calling thread for 100 ms, then requests a read of the TX characteristic. An
    // interrupt only shortens the wait, and the read result is discarded.
    private void readAfterDelay() {
        try {
            Thread.sleep(100L);
        }
        catch (InterruptedException ex) {}
        this.readCharacteristic(NRFUartService.uartServiceUuid, NRFUartService.uartTxCharacteristicUuid);
    }
    
    public void writeBytes(final byte[] value) {
        if (this.bluetoothGatt == null) {
            return;
        }
        // Extra delay before writing on some manufacturers' phones
        SystemClock.sleep(10L);
        // Worked example: a manufacturer string matching the first listed name waits 10 + 110 + 60
        // = 180 ms, one matching only the other listed names waits 120 ms, and any other waits 10
        // ms. All of this blocks the caller's thread.
        if (Build.MANUFACTURER.toLowerCase().contains("vivo") || Build.MANUFACTURER.toLowerCase().contains("samsung") || Build.MANUFACTURER.toLowerCase().contains("huawei") || Build.MANUFACTURER.toLowerCase().contains("oppo")) {
            SystemClock.sleep(110L);
        }
        if (Build.MANUFACTURER.toLowerCase().contains("vivo")) {
            SystemClock.sleep(60L);
        }
        // The service and characteristic are looked up on every write. A null from either lookup
        // broadcasts the not-supported action, and nothing is written.
        final BluetoothGattService service = this.bluetoothGatt.getService(NRFUartService.uartServiceUuid);
        this.logMessage("mBluetoothGatt null" + this.bluetoothGatt);
        if (service == null) {
            this.broadcastAction("com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART");
            return;
        }
        final BluetoothGattCharacteristic characteristic = service.getCharacteristic(NRFUartService.uartRxCharacteristicUuid);
        if (characteristic == null) {
            this.broadcastAction("com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART");
            return;
        }
        characteristic.setValue(value);
        this.bluetoothGatt.writeCharacteristic(characteristic);
        // On a matching brand, each write is followed by the blocking 100 ms delay and a read of
        // the TX characteristic.
        if (isHuawei()) {
            this.readAfterDelay();
        }
    }
    
    // The manager is cached after the first success, and the adapter is read again each call.
    // Returns false if either is unavailable.
    public boolean initialize() {
        if (this.bluetoothManager == null) {
            this.bluetoothManager = (BluetoothManager)this.getSystemService(Context.BLUETOOTH_SERVICE);
            if (this.bluetoothManager == null) {
                Log.e(NRFUartService.TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }
        this.bluetoothAdapter = this.bluetoothManager.getAdapter();
        if (this.bluetoothAdapter == null) {
            Log.e(NRFUartService.TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }
        return true;
    }
    
    // Returns true when an attempt has started or resumed, not when the link is up. A false return
    // leaves the stored address and GATT object unchanged.
    public boolean connect(final String address) {
        if (this.bluetoothAdapter == null || address == null) {
            Log.i("Renner", this.getClass().getSimpleName() + "_ERROR : " + "BluetoothAdapter==null OR address==null");
            return false;
        }
        // Reuse needs all three conditions: a stored address, an exact case-sensitive match with
        // address, and a live GATT object. After disconnect the address is null, so the next call always
        // builds a new GATT.
        if (this.deviceAddress != null && address.equals(this.deviceAddress) && this.bluetoothGatt != null) {
            // BluetoothGatt.connect resumes the existing object. The state becomes connecting only
            // when that call reports success.
            if (this.bluetoothGatt.connect()) {
                this.connectionState = BluetoothProfile.STATE_CONNECTING;
                return true;
            }
            Log.i("Renner", this.getClass().getSimpleName() + "_ERROR : " + "mBluetoothGatt is disconnect");
            return false;
        }
        else {
            final BluetoothDevice remoteDevice = this.bluetoothAdapter.getRemoteDevice(address);
            if (remoteDevice == null) {
                Log.i("Renner", this.getClass().getSimpleName() + "_ERROR : " + "device == null");
                return false;
            }
            // The address is stored only on this path, so a later call with the same address takes
            // the reuse branch above.
            this.bluetoothGatt = connectGatt(remoteDevice, this, this.gattCallback);
            this.deviceAddress = address;
            this.connectionState = BluetoothProfile.STATE_CONNECTING;
            return true;
        }
    }
    
    // Returns false when there is no GATT or the service is absent. Otherwise returns whether the
    // read request was accepted; the value itself arrives later through the callback.
    public boolean readCharacteristic(final UUID serviceUuid, final UUID characteristicUuid) {
        if (this.bluetoothGatt == null) {
            return false;
        }
        final BluetoothGattService service = this.bluetoothGatt.getService(serviceUuid);
        if (service == null) {
            return false;
        }
        return this.bluetoothGatt.readCharacteristic(service.getCharacteristic(characteristicUuid));
    }
    
    public void disconnect() {
        if (this.bluetoothGatt != null) {
            // The address is cleared together with the GATT object, so the reuse branch in connect
            // can never call connect on a closed object.
            this.deviceAddress = null;
            this.bluetoothGatt.close();
            this.bluetoothGatt = null;
        }
    }
    
    // Needs connect to have run and services to be discovered, since it reads bluetoothGatt and
    // its services directly. Enabling takes two steps: the local registration, then writing the
    // enable value to the descriptor on the peripheral. Without the descriptor write, the
    // peripheral does not start sending notifications.
    public void enableTxNotification() {
        final BluetoothGattService service = this.bluetoothGatt.getService(NRFUartService.uartServiceUuid);
        if (service == null) {
            this.logMessage("Rx service not found!");
            this.broadcastAction("com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART");
            return;
        }
        final BluetoothGattCharacteristic characteristic = service.getCharacteristic(NRFUartService.uartTxCharacteristicUuid);
        if (characteristic == null) {
            this.logMessage("Tx charateristic not found!");
            this.broadcastAction("com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART");
            return;
        }
        this.bluetoothGatt.setCharacteristicNotification(characteristic, true);
        final BluetoothGattDescriptor descriptor = characteristic.getDescriptor(NRFUartService.clientConfigUuid);
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        this.bluetoothGatt.writeDescriptor(descriptor);
    }
    
    public IBinder onBind(final Intent intent) {
        return this.binder;
    }
    
    public boolean onUnbind(final Intent intent) {
        // Closing on unbind keeps the connection from outliving the clients bound to this service.
        this.disconnect();
        return super.onUnbind(intent);
    }
}
