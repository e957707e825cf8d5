/*
 * Binder that CSRUartService hands to bound clients, so they can call the service directly.
 */
package com.oblerix.mashaluoke.bluetooth;

import android.os.Binder;

public class CSRBinder extends Binder
{
    final CSRUartService service;
    
    CSRBinder(final CSRUartService service) {
        this.service = service;
    }
    
    public CSRUartService getService() {
        return this.service;
    }
}
