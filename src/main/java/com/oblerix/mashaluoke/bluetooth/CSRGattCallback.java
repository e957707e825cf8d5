/*
 * GATT events for CSRUartService, turned into the csrUART broadcasts that GattEventReceiver
 * listens for. A new connection starts service discovery; the discovered services go to
 * findUartCharacteristic, which broadcasts the discovery itself. Disconnects and notified data are
 * broadcast, the data under the service's EXTRA_DATA key.
 */
package com.oblerix.mashaluoke.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;

class CSRGattCallback extends BluetoothGattCallback
{
    final CSRUartService service;
    
    CSRGattCallback(final CSRUartService service) {
        this.service = service;
    }
    
    @Override
    public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            this.service.broadcastAction("com.hm.csrUART.ACTION_GATT_CONNECTED");
            gatt.discoverServices();
        }
        else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            this.service.broadcastAction("com.hm.csrUART.ACTION_GATT_DISCONNECTED");
        }
    }
    
    @Override
    public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            this.service.findUartCharacteristic(gatt.getServices());
        }
    }
    
    @Override
    public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
        this.service.broadcastCharacteristic("com.hm.csrUART.ACTION_DATA_AVAILABLE", characteristic);
    }
}
