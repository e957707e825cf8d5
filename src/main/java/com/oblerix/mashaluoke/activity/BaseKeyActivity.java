/*
 * connectItem stores the key, clears the reply buffer and chooses classic Bluetooth or BLE from
 * openType. Once connected, sendRequest writes the open packet and incoming bytes reach
 * read_message until a whole reply is in. parseResponse then reports the result and disconnects.
 * mKey, replyBuffer and the inherited bluetooth2 flag carry one open from start to end, so a new
 * connectItem replaces whatever state an earlier one left. setOpenListener must be called before
 * any open, and onCreate must run before onResume, because openListener and shakeFeedback are used
 * without null checks.
 */
package com.oblerix.mashaluoke.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.oblerix.mashaluoke.MyApplication;
import com.oblerix.mashaluoke.R;
import com.oblerix.mashaluoke.bluetooth.OpenListener;
import com.oblerix.mashaluoke.main.PasswordDialogFragment;
import com.oblerix.mashaluoke.model.Lock;
import com.oblerix.mashaluoke.network.KeyProtocol;
import com.oblerix.mashaluoke.network.PacketBuilder;
import com.oblerix.mashaluoke.util.AppUtils;
import com.oblerix.mashaluoke.util.ShakeFeedback;
import com.dalretec.common.util.CommonUtil;

/**
 * Base for screens that open doors themselves (the activity form of OpenDoorFragment): connects to
 * a key's lock through BaseAuthDeviceActivity, sends the open packet, reads the result and tells
 * the OpenListener; a shake scans for any stored key's lock.
 */
@SuppressLint("HandlerLeak")
public abstract class BaseKeyActivity extends BaseAuthDeviceActivity {

	/**
	 * Checked by the shake handler, so a shake during an open does not start a second scan.
	 */
	protected boolean isScaning; // 是否开门中
	/**
	 * Makes discovery run the expiry, online and password checks before connecting; a scan for a
	 * single key connects straight away.
	 */
	protected boolean isScanAll; // 是否摇一摇开门

	protected Lock mKey; // 正在开的钥匙

	protected ShakeFeedback shakeFeedback; // 摇一摇监听

	private OpenListener openListener; // 开门事件监听者

	/**
	 * Grows across read_message calls until a whole reply is in. It is cleared on each
	 * connectItem, each parsed reply and each disconnect, so bytes of one reply never join the
	 * next.
	 */
	private byte[] replyBuffer; // 开门应答缓冲

	/**
	 * Shake (message 10): scans for any stored key's lock, unless an open is running, there are
	 * no keys or Bluetooth is off.
	 */
	private Handler shakeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 10 && !isScaning && MyApplication.keys != null
					&& MyApplication.keys.size() > 0 && mBluetoothManager.isEnabled()) {
				isScaning = true;
				isScanAll = true;
				shakeFeedback.alert(mContext);
				openListener.open_start();
				mBluetoothManager.scanAll();
			}
		}
	};

	/**
	 * Must be set before any open or shake, since every result path calls openListener without a
	 * null check.
	 */
	public void setOpenListener(OpenListener listener) {
		openListener = listener;
	}

	/**
	 * 开这把钥匙的门：按类型经典蓝牙(0,4)、nrf(2)或csr(3)连接，没有MAC时先扫描
	 */
	public void connectItem(Lock key) {
		mKey = key;
		replyBuffer = null;
		// bluetooth2 also chooses how read_message assembles the reply, so it is set again for
		// each key.
		bluetooth2 = key.openType == 0 || key.openType == 4;
		// openType 1, or any value other than 0, 2, 3 and 4, fails at once with
		// open_failure(true). 0 and 4 take the classic path, and 2 and 3 take the BLE path.
		if (!bluetooth2 && key.openType != 2 && key.openType != 3) {
			Log.i("Zhang", getClass().getSimpleName() + ".connectItem_ERROR :\tkey.type error");
			openListener.open_failure(true);
		} else if (CommonUtil.isBlank(key.mac)) {
			// Without a stored MAC the lock is found by scanning; discovery then calls connectItem
			// again with the Lock it found.
			mBluetoothManager.scan(key);
		} else {
			String address = AppUtils.formatAddress(key.mac);
			if (bluetooth2) {
				mBluetoothManager.connect(address);
			} else if (!CommonUtil.isNotBlank(address) || !MyApplication.bleEnabled) {
				openListener.open_failure(true);
			} else if (key.openType == 2) {
				mBluetoothManager.connectNrf(address);
			} else {
				mBluetoothManager.connectCsr(address);
			}
		}
	}

	/**
	 * 连上后发开门包（BLE锁的通知已由connected打开）
	 */
	@Override
	protected void sendRequest() {
		// A missing key or a packet that cannot be built returns without telling the listener
		// anything.
		if (mKey == null) {
			return;
		}
		CommonUtil.sleep(80);
		byte[] packet = KeyProtocol.getInstance().buildOpenPacket(mKey);
		if (packet == null) {
			return;
		}
		if (mKey.openType == 3) {
			// csr锁同样分16字节块，但走csr服务
			for (int i = 0; i < packet.length / 16; i++) {
				mBluetoothManager.writeCsr(PacketBuilder.getBlock(packet, i));
				CommonUtil.sleep(10);
			}
		} else {
			sendRequest(packet);
		}
	}

	/**
	 * Collects the open reply. Not the base class's assembly: that one drops 64-byte payloads,
	 * which is the size of an open reply, and ends BLE replies on FF only.
	 */
	@Override
	public void read_message(byte[] message, int len) {
		if (mKey == null) {
			return;
		}
		if (bluetooth2) {
			// Only the first len bytes of each chunk are appended, since message may be longer
			// than what was read.
			replyBuffer = AppUtils.concat(replyBuffer, AppUtils.subBytes(message, 0, len));
			// 经典蓝牙应答以95B4结尾，去掉前后各4个字节再解析
			if (replyBuffer != null && replyBuffer.length > 8
					&& "95B4".equals(new String(AppUtils.subBytes(replyBuffer, replyBuffer.length - 4, 4)))) {
				parseResponse(AppUtils.subBytes(replyBuffer, 4, replyBuffer.length - 8));
			}
		} else {
			replyBuffer = PacketBuilder.appendBlock(replyBuffer, message);
			// 00 numbers a reply's first block (PacketBuilder.getBlock), not its last
			String code = PacketBuilder.extractCode(message);
			// A block whose code is FF or 03 ends the reply; any other code keeps collecting.
			if (replyBuffer != null && ("FF".equals(code) || "03".equals(code))) {
				parseResponse(replyBuffer);
			}
		}
	}

	/**
	 * 解析开门结果：0成功，1失败，2钥匙被拒(过期)
	 */
	@Override
	protected void parseResponse(byte[] message) {
		// Cleared first, so a block that arrives after this reply starts a new buffer.
		replyBuffer = null;
		String status = KeyProtocol.getInstance().parseOpenResult(message, mKey);
		if ("0".equals(status)) {
			openListener.open_success();
		} else if ("2".equals(status)) {
			openListener.open_invalid();
		} else {
			Log.i("Zhang", getClass().getSimpleName() + ".parseResponse_ERROR : status==" + status);
			// A blank status gives open_failure(false); any other status, for example "1", gives
			// open_failure(true).
			openListener.open_failure(CommonUtil.isNotBlank(status));
		}
		// Every parsed reply, whatever its result, ends the connection.
		mBluetoothManager.disconnect();
	}

	/**
	 * 扫描到锁：摇一摇时先检查钥匙，要密码的先输密码
	 */
	@Override
	public void discovery(Object device) {
		if (!(device instanceof Lock)) {
			openListener.open_failure(false);
			return;
		}
		Lock key = (Lock) device;
		// For shake opens the found key is checked in this order: online, then expired, then
		// whether it opens without a password. Only that last case connects at once. Otherwise a
		// password dialog, marked with isScanAll, takes over.
		if (!isScanAll) {
			connectItem(key);
		} else if (key.online) {
			openListener.open_failure(false);
			CommonUtil.showToast(mContext, getString(R.string.key_expired));
		} else if (AppUtils.isExpired(key)) {
			openListener.open_failure(false);
			CommonUtil.showToast(mContext, key.lockName + getString(R.string.time_delay));
		} else if (key.enabled) {
			connectItem(key);
		} else {
			Bundle args = new Bundle();
			args.putSerializable("key", key);
			args.putBoolean("isScanAll", true);
			PasswordDialogFragment dialog = new PasswordDialogFragment();
			dialog.setArguments(args);
			dialog.show(getSupportFragmentManager().beginTransaction(), "openDialog");
		}
	}

	@Override
	public void not_discovery() {
		super.not_discovery();
		openListener.open_failure(false);
	}

	/**
	 * A failed connect disconnects and reports open_failure(true), while a later disconnect
	 * reports open_failure(false) and drops any partly received reply.
	 */
	@Override
	public void not_connected() {
		super.not_connected();
		mBluetoothManager.disconnect();
		openListener.open_failure(true);
	}

	@Override
	public void disconnected() {
		super.disconnected();
		replyBuffer = null;
		openListener.open_failure(false);
	}

	/**
	 * Success and invalid both turn shake detection back on; a failure leaves it as it is.
	 */
	protected void showOpenSuccess() {
		String name = mKey != null ? mKey.lockName : "";
		CommonUtil.showToast(mContext, name + getString(R.string.open_success));
		shakeFeedback.setEnabled(true);
	}

	protected void showOpenFailure() {
		CommonUtil.showToast(mContext, getString(R.string.open_failure));
	}

	protected void showOpenInvalid() {
		String name = mKey != null ? mKey.lockName : "";
		CommonUtil.showToast(mContext, name + getString(R.string.common_cannot_open));
		shakeFeedback.setEnabled(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here so that onResume and onPause can use it, and bound to shakeHandler, where
		// message 10 starts a shake scan.
		shakeFeedback = new ShakeFeedback(this, shakeHandler);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Shake detection runs only while the screen is resumed and the sensor setting is on;
		// onPause stops it in either case.
		if (MyApplication.settings.isSensorSwitch()) {
			shakeFeedback.setEnabled(true);
			shakeFeedback.start();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		shakeFeedback.stop();
	}
}
