/*
 * Runs a bound service that keeps one GATT connection and one stored characteristic for a
 * serial-style link. Callers bind, call initialize to get the adapter, then connect with an
 * address. Connection events go to the gatt callback built in the constructor.
 * findUartCharacteristic takes a discovered service list, stores the matching characteristic,
 * enables notifications on it and broadcasts a discovery action. writeBytes sends through that
 * stored characteristic, and unbinding closes the connection. The bluetoothGatt and characteristic
 * fields are the shared state; both stay null until connect and findUartCharacteristic have run.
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
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.List;
import java.util.UUID;

@SuppressLint({ "NewApi" })
public class CSRUartService extends Service
{
    static final String TAG;
    private BluetoothManager bluetoothManager;
    private final IBinder binder;
    public static final UUID uartServiceUuid;
    public static final UUID uartRxCharacteristicUuid;
    // Set by connect and cleared by disconnect. A non-null value means a GATT object exists, not
    // that the link is up.
    BluetoothGatt bluetoothGatt;
    // Set only by findUartCharacteristic. Until then writeBytes returns without writing.
    public BluetoothGattCharacteristic characteristic;
    private BluetoothAdapter bluetoothAdapter;
    private final BluetoothGattCallback gattCallback;
    
    static {
        TAG = CSRUartService.class.getSimpleName();
        // Both UUIDs are compared as strings ignoring case in findUartCharacteristic, so a service
        // UUID reported in upper case still matches.
        uartServiceUuid = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
        uartRxCharacteristicUuid = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    }
    
    public CSRUartService() {
        // Built once per service instance, so every connect call hands the same callback object to
        // connectGatt.
        this.gattCallback = new CSRGattCallback(this);
        this.binder = new CSRBinder(this);
    }
    
    void broadcastCharacteristic(final String action, final BluetoothGattCharacteristic bluetoothGattCharacteristic) {
        final Intent intent = new Intent(action);
        intent.setPackage(this.getPackageName());
        final byte[] value = bluetoothGattCharacteristic.getValue();
        if (value != null && value.length > 0) {
            intent.putExtra("com.hm.csrUART.EXTRA_DATA", value);
        }
        this.sendBroadcast(intent);
    }
    
    final void broadcastAction(final String action) {
        final Intent intent = new Intent(action);
        // Limits delivery to receivers in this app's package, so other apps never get these
        // actions.
        intent.setPackage(this.getPackageName());
        this.sendBroadcast(intent);
    }
    
    public void enableNotification(final BluetoothGattCharacteristic bluetoothGattCharacteristic, final boolean enable) {
        // Requires initialize and connect to have run first; otherwise this only logs and changes
        // nothing.
        if (this.bluetoothAdapter == null || this.bluetoothGatt == null) {
            Log.w(CSRUartService.TAG, "BluetoothAdapter not initialized");
            return;
        }
        // The local registration, then the client configuration descriptor on the device, which
        // only sends notifications once that is written.
        this.bluetoothGatt.setCharacteristicNotification(bluetoothGattCharacteristic, enable);
        final BluetoothGattDescriptor descriptor = bluetoothGattCharacteristic.getDescriptor(NRFUartService.clientConfigUuid);
        descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        this.bluetoothGatt.writeDescriptor(descriptor);
    }
    
    // The first characteristic that matches wins and the method returns at once. If nothing
    // matches, the field stays as it was and no discovery broadcast is sent, so listeners never
    // hear that services were found.
    public void findUartCharacteristic(final List<BluetoothGattService> list) {
        for (final BluetoothGattService bluetoothGattService : list) {
            if (bluetoothGattService.getUuid().toString().equalsIgnoreCase(CSRUartService.uartServiceUuid.toString())) {
                for (final BluetoothGattCharacteristic characteristic : bluetoothGattService.getCharacteristics()) {
                    if (characteristic.getUuid().toString().equalsIgnoreCase(CSRUartService.uartRxCharacteristicUuid.toString())) {
                        this.characteristic = characteristic;
                        this.enableNotification(characteristic, true);
                        this.broadcastAction("com.hm.csrUART.ACTION_GATT_SERVICES_DISCOVERED");
                        return;
                    }
                }
            }
        }
    }
    
    public void writeBytes(final byte[] value) {
        // Writes made before a characteristic is found, or after disconnect, are dropped without
        // any signal.
        if (value == null || this.characteristic == null || this.bluetoothGatt == null) {
            return;
        }
        this.characteristic.setValue(value);
        this.bluetoothGatt.writeCharacteristic(this.characteristic);
    }
    
    // The manager is cached after the first successful lookup, but the adapter is read again on
    // every call. Returns false when either one is unavailable.
    public boolean initialize() {
        if (this.bluetoothManager == null) {
            this.bluetoothManager = (BluetoothManager)this.getSystemService(Context.BLUETOOTH_SERVICE);
            if (this.bluetoothManager == null) {
                Log.e(CSRUartService.TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }
        this.bluetoothAdapter = this.bluetoothManager.getAdapter();
        if (this.bluetoothAdapter == null) {
            Log.e(CSRUartService.TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }
        return true;
    }
    
    // Returns true once the attempt has started, not once the link is up. Each call opens a new
    // GATT with autoConnect false, and the outcome arrives through gattCallback.
    public boolean connect(final String address) {
        if (this.bluetoothAdapter == null || address == null) {
            Log.w(CSRUartService.TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }
        // getRemoteDevice throws IllegalArgumentException for a malformed address rather than
        // returning null.
        final BluetoothDevice remoteDevice = this.bluetoothAdapter.getRemoteDevice(address);
        if (remoteDevice == null) {
            Log.w(CSRUartService.TAG, "Device not found.  Unable to connect.");
            return false;
        }
        this.bluetoothGatt = remoteDevice.connectGatt(this, false, this.gattCallback);
        Log.d(CSRUartService.TAG, "Trying to create a new connection.");
        return true;
    }
    
    public void disconnect() {
        if (this.bluetoothGatt != null) {
            // close releases the connection. Nulling the field makes enableNotification and
            // writeBytes take their early-return paths.
            this.bluetoothGatt.close();
            this.bluetoothGatt = null;
        }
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
