/*
 * Binder that NRFUartService hands to bound clients, so they can call the service directly.
 */
package com.oblerix.mashaluoke.bluetooth;

import android.os.Binder;

public class NRFBinder extends Binder
{
    final NRFUartService service;
    
    NRFBinder(final NRFUartService service) {
        this.service = service;
    }
    
    public NRFUartService getService() {
        return this.service;
    }
}
