/*
 * Declares the events a listener receives for discovery, incoming data and connection state.
 */
package com.oblerix.mashaluoke.bluetooth;

public interface BluetoothCallback {
	public void not_discovery();
	public void discovery(Object device);
	public void read_message(byte[] value, int position);
	public void connected();
	public void disconnected();
	public void not_connected();
}
