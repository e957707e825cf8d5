/*
 * Turns a shake message (what 10) into an auto-open attempt on the fragment, setting its opening
 * and autoOpen flags and starting a full scan.
 */
package com.oblerix.mashaluoke.main;

import android.os.Handler;
import android.os.Message;

import com.oblerix.mashaluoke.MyApplication;

class OpenDoorHandler extends Handler {
	final OpenDoorFragment fragment;

	OpenDoorHandler(OpenDoorFragment openDoorFragment) {
		fragment = openDoorFragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {// 自动开门handler
		case 10:
			// It is ignored while an attempt is running, when no keys are stored, or when
			// Bluetooth is off.
			if (!fragment.opening &&// 未开门，摇一摇，有密钥，有蓝牙
					MyApplication.keys != null && MyApplication.keys.size() > 0 && fragment.connector.isEnabled()) {
				fragment.opening = true;
				fragment.autoOpen = true;

				fragment.shakeFeedback.alert(fragment.getActivity());
				
				fragment.listener.open_start();
				fragment.connector.scanAll();
			}
			break;
		}
	}
}
