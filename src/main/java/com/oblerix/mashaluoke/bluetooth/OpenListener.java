/*
 * Declares the events a door-opening screen receives: an attempt started, the lock opened, it
 * failed (showResult says whether to tell the user), or the key was refused as invalid.
 */
package com.oblerix.mashaluoke.bluetooth;

public interface OpenListener {
	public void open_start();
	public void open_success();
	public void open_failure(boolean showResult);
	public void open_invalid();
}
