/*
 * Turns the connection, discovery and data broadcasts from both UART services into messages on one
 * Handler, so the handler sees the same what codes whichever service is in use. The codes are
 * 10002 for disconnect, 10001 for services discovered and 10000 for incoming data. Connected and
 * not-supported actions are received but produce no message.
 */
package com.oblerix.mashaluoke.bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

public class GattEventReceiver extends BroadcastReceiver
{
    private Handler handler;
    
    public GattEventReceiver(final Handler handler) {
        this.handler = handler;
    }
    
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        if (action.equals("com.nordicsemi.nrfUART.ACTION_GATT_CONNECTED") || action.equals("com.hm.csrUART.ACTION_GATT_CONNECTED")) {}
        // This check is a separate if rather than part of the else chain below. Since an action
        // equals only one string, at most one message is sent per broadcast.
        if (action.equals("com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED") || action.equals("com.hm.csrUART.ACTION_GATT_DISCONNECTED")) {
            this.handler.sendEmptyMessage(10002);
        }
        if (action.equals("com.nordicsemi.nrfUART.ACTION_GATT_SERVICES_DISCOVERED")) {
            this.handler.sendEmptyMessage(10001);
        }
        else if (action.equals("com.hm.csrUART.ACTION_GATT_SERVICES_DISCOVERED")) {
            this.handler.sendEmptyMessage(10001);
        }
        else if (action.equals("com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE")) {
            // The byte array goes in obj and its length in arg1. For example, a 20-byte payload
            // arrives as what 10000 with arg1 20.
            final byte[] data = intent.getByteArrayExtra("com.nordicsemi.nrfUART.EXTRA_DATA");
            final Message message = new Message();
            message.what = 10000;
            message.obj = data;
            message.arg1 = data.length;
            this.handler.sendMessage(message);
        }
        else if (action.equals("com.hm.csrUART.ACTION_DATA_AVAILABLE")) {
            // The CSR path reads its own extra key, which must match the key CSRUartService puts
            // on its data intents.
            final byte[] data = intent.getByteArrayExtra("com.hm.csrUART.EXTRA_DATA");
            final Message message = new Message();
            message.what = 10000;
            message.obj = data;
            message.arg1 = data.length;
            this.handler.sendMessage(message);
        }
        else if (action.equals("com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART")) {}
    }
}
