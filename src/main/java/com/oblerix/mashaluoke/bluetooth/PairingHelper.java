/*
 * Calls BluetoothDevice.setPin through reflection on the class handed in, so PairingRequest can
 * answer a pairing request with its PIN.
 */
package com.oblerix.mashaluoke.bluetooth;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

public class PairingHelper
{
    public static boolean setPin(final Class<?> btClass, final BluetoothDevice btDevice, final String pin) throws Exception {
        final Method setPinMethod = btClass.getMethod("setPin", byte[].class);
        return (Boolean)setPinMethod.invoke(btDevice, pin.getBytes());
    }
}
