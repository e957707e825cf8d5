/*
 * GATT events for NRFUartService, turned into the nrfUART broadcasts that GattEventReceiver
 * listens for. A new connection starts service discovery; discovered services, disconnects and
 * incoming TX data are broadcast, the data under the service's EXTRA_DATA key.
 */
package com.oblerix.mashaluoke.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;

class NRFGattCallback extends BluetoothGattCallback
{
    final NRFUartService service;
    
    NRFGattCallback(final NRFUartService service) {
        this.service = service;
    }
    
    @Override
    public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            this.service.connectionState = BluetoothProfile.STATE_CONNECTED;
            this.service.broadcastAction("com.nordicsemi.nrfUART.ACTION_GATT_CONNECTED");
            // The UART characteristics are only usable once services are discovered.
            gatt.discoverServices();
        }
        else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            this.service.connectionState = BluetoothProfile.STATE_DISCONNECTED;
            this.service.broadcastAction("com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED");
        }
    }
    
    @Override
    public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            this.service.broadcastAction("com.nordicsemi.nrfUART.ACTION_GATT_SERVICES_DISCOVERED");
        }
    }
    
    // Reached through the read that writeBytes requests on some phones.
    @Override
    public void onCharacteristicRead(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            this.service.broadcastCharacteristic("com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE", characteristic);
        }
    }
    
    @Override
    public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
        this.service.broadcastCharacteristic("com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE", characteristic);
    }
}
