/*
 * Answers system pairing-request broadcasts by passing the value in the pin field to
 * PairingHelper.setPin for any device that is not already bonded.
 */
package com.oblerix.mashaluoke.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PairingRequest extends BroadcastReceiver
{
    static BluetoothDevice pairingDevice;
    final String pairingAction;
    String pin;
    
    public PairingRequest() {
        // The same pin is offered for every device that asks to pair.
        this.pin = "1234";
        this.pairingAction = BluetoothDevice.ACTION_PAIRING_REQUEST;
    }
    
    public void onReceive(final Context context, final Intent intent) {
        if (intent.getAction().equals(BluetoothDevice.ACTION_PAIRING_REQUEST)) {
            final BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // Devices that are already bonded are left alone. Exceptions from setPin are swallowed,
            // so this receiver never throws.
            if (bluetoothDevice.getBondState() != BluetoothDevice.BOND_BONDED) {
                try {
                    PairingHelper.setPin(bluetoothDevice.getClass(), bluetoothDevice, this.pin);
                }
                catch (Exception ex) {}
            }
        }
    }
}
