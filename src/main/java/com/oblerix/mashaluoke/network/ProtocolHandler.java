/*
 * Receives KeyProtocol's delayed message 0 and sets its retryEnabled flag back to true.
 */
package com.oblerix.mashaluoke.network;

import android.os.Handler;
import android.os.Message;

class ProtocolHandler extends Handler {
	final KeyProtocol owner;

	ProtocolHandler(KeyProtocol keyProtocol) {
		owner = keyProtocol;
	}
	@Override
	public void handleMessage(Message message) {
		if(message.what==0){
			owner.retryEnabled=true;
		}
	}
}
