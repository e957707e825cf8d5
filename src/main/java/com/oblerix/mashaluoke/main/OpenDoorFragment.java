/*
 * Runs one door-open attempt over Bluetooth. openDoor chooses a path from the lock's openType: 0
 * and 4 connect by address, 2 uses nrf, 3 uses csr, and a lock with no MAC is scanned for instead.
 * After BluetoothConnector reports connected, the key packet is written. Reply bytes then arrive
 * through read_message and build up in receiveBuffer until handleReceivedData sees a complete
 * reply. parseOpenResult then reports to the OpenListener and disconnects. A shake, delivered
 * through OpenDoorHandler, starts an auto-open scan, and discovery sends the lock it finds to
 * openDoor or to a password dialog. setListener and onCreate must run before any attempt, because
 * listener and connector are used without null checks.
 */
package com.oblerix.mashaluoke.main;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.oblerix.mashaluoke.MyApplication;
import com.oblerix.mashaluoke.R;
import com.oblerix.mashaluoke.activity.BaseActivity;
import com.oblerix.mashaluoke.bluetooth.BluetoothCallback;
import com.oblerix.mashaluoke.bluetooth.BluetoothConnector;
import com.oblerix.mashaluoke.bluetooth.OpenListener;
import com.oblerix.mashaluoke.model.Lock;
import com.oblerix.mashaluoke.network.KeyProtocol;
import com.oblerix.mashaluoke.network.PacketBuilder;
import com.oblerix.mashaluoke.util.AppUtils;
import com.oblerix.mashaluoke.util.ShakeFeedback;
import com.dalretec.common.util.CommonUtil;

/**
 * 开门模块--主要负责和蓝牙的连接，数据交互
 * 
 * 
 */
@SuppressLint("HandlerLeak")
public class OpenDoorFragment extends Fragment implements BluetoothCallback {
	OpenListener listener; // 开门事件监听者
	protected BluetoothConnector connector; // 蓝牙组件

	protected ShakeFeedback shakeFeedback; // 摇一摇监听
	protected Lock key;
	/**
	 * Set true by OpenDoorHandler when a shake starts an attempt; while it is true, further shakes
	 * are ignored.
	 */
	protected boolean opening; // 是否开锁中标识
	/**
	 * When true, discovery checks the found lock's flags and password before opening, instead of
	 * opening at once.
	 */
	protected boolean autoOpen; // 是否自动开门
	protected boolean shakeEnabled = false;

	/**
	 * Holds reply bytes across read_message callbacks; null means nothing has been received yet.
	 * It is reset after each parse and on disconnect.
	 */
	private byte[] receiveBuffer = null; // 读取蓝牙数据的缓冲区

	/**
	 * Passed to ShakeFeedback, so shake events come back as message 10.
	 */
	private Handler handler = new OpenDoorHandler(this);

	/**
	 * 处理从蓝牙读取的数据，收齐后解析开门结果
	 * 
	 * @param buffer
	 * @param size
	 */
	private void handleReceivedData(byte[] buffer, int size) {
		// With no current key, incoming bytes are dropped and nothing is buffered.
		if (key != null) {// 相应开门数据
			switch (key.openType) {
			case 0:
			case 4:
				byte[] chunk = AppUtils.subBytes(buffer, 0, size);

				if (chunk != null) {// 拼接数组
					receiveBuffer = AppUtils.concat(receiveBuffer, chunk);
				}
				// A complete reply has a 4-byte header and a 4-byte trailer, so at least 9 bytes
				// are needed before the trailer is checked.
				if (receiveBuffer != null && receiveBuffer.length > 8) {
					byte[] endBytes = AppUtils.subBytes(receiveBuffer, receiveBuffer.length - 4, 4);

					String end = new String(endBytes);
					if (CommonUtil.isNotBlank(end)) {
						if (end.equals("95B4")) {// 读取完毕
							// Strips the header and trailer. For example, a 20-byte buffer keeps
							// bytes 4 to 15, which is 12 bytes of payload handed to
							// parseOpenResult.
							receiveBuffer = AppUtils.subBytes(receiveBuffer, 4, receiveBuffer.length - 8);
							parseOpenResult();
						}
					}
				}
				break;
			case 2:
			case 3: // csr,nrf 蓝牙开门 ，必须分块传输
				receiveBuffer = PacketBuilder.appendBlock(receiveBuffer, buffer);
				if (receiveBuffer != null) {
					// The end code is read from the latest chunk only, not from the whole buffer; 00
					// numbers a reply's first block (PacketBuilder.getBlock), not its last.
					String end = PacketBuilder.extractCode(buffer);
					if (CommonUtil.isNotBlank(end)) {
						if (end.equals("FF") || end.equals("03")) {
							parseOpenResult();
						}
					}
				}
				break;
			}
		}
	}

	/**
	 * 开启蓝牙
	 */
	private void initBluetooth() {
		// connector.init is called right after the enable request below, without waiting for the
		// user's answer.
		connector = BluetoothConnector.getInstance(MyApplication.appContext);
		// 获取蓝牙硬件接口
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// 开启蓝牙
		if (adapter != null && !adapter.isEnabled()) {
			Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableIntent, 2);
		}

		// 蓝牙服务设置
		connector.init();
	}

	/**
	 * 连接锁
	 */
	private void connectByAddress() {
		String address = AppUtils.formatAddress(key.mac);
		connector.connect(address);
	}

	private void connectNrf() {
		String address = AppUtils.formatAddress(key.mac);
		// Unlike connectByAddress, the nrf and csr paths need a non-blank address and
		// MyApplication.bleEnabled. Otherwise they fail at once with open_failure(true).
		if (!CommonUtil.isNotBlank(address) || !MyApplication.bleEnabled) {
			Log.i("Zhang", getClass().getSimpleName() + ".connectNRF_ERROR :\taddress==null OR MyApplication.bleEnabled==false");
			listener.open_failure(true);
			return;
		}
		connector.connectNrf(address);
	}

	private void connectCsr() {
		String address = AppUtils.formatAddress(key.mac);
		if (!CommonUtil.isNotBlank(address) || !MyApplication.bleEnabled) {
			Log.i("Zhang", getClass().getSimpleName() + "_ERROR : " + "csr");
			listener.open_failure(true);
			return;
		}
		connector.connectCsr(address);
	}

	/**
	 * 发送明文密文等开门包
	 */
	private void sendKeyPacket() {
		// If the packet cannot be built, nothing is written, so no reply will come and no result
		// is reported from here.
		byte[] buffer = KeyProtocol.getInstance().buildOpenPacket(key);

		if (buffer != null) {
			buffer = PacketBuilder.wrapPacket(buffer);
			connector.write(buffer);
		}
	}

	/**
	 * 发送蓝牙锁开门包
	 */
	private void writeNrfBlocks() {
		byte[] keyPacket = KeyProtocol.getInstance().buildOpenPacket(key);

		// Integer division means any tail shorter than 16 bytes is not sent, so the packet length
		// must be a multiple of 16. A packet that could not be built sends nothing.
		int size = keyPacket == null ? 0 : keyPacket.length / 16;
		// For a 48-byte packet, blocks 0 to 2 are written with a 10 ms pause after each one.
		for (int i = 0; i < size; i++) {
			byte[] block = PacketBuilder.getBlock(keyPacket, i);
			connector.writeNrf(block);
			CommonUtil.sleep(10);
		}
	}

	/**
	 * Same as writeNrfBlocks, with the same multiple-of-16 length rule, but writes through the csr
	 * channel.
	 */
	private void writeCsrBlocks() {
		byte[] keyPacket = KeyProtocol.getInstance().buildOpenPacket(key);

		int size = keyPacket == null ? 0 : keyPacket.length / 16;
		for (int i = 0; i < size; i++) {
			byte[] block = PacketBuilder.getBlock(keyPacket, i);
			connector.writeCsr(block);
			CommonUtil.sleep(10);
		}
	}

	/**
	 * 解析开门结果
	 */
	private void parseOpenResult() {
		if (key != null) {
			String status = KeyProtocol.getInstance().parseOpenResult(receiveBuffer, key);
			// The buffer is cleared before the listener is told the result, so the next reply
			// starts from empty.
			receiveBuffer = null;

			// "0" reports success, "1" reports failure(true) and "2" reports an invalid key. Any
			// other non-blank status tells the listener nothing, but the connection is still
			// closed.
			if (CommonUtil.isNotBlank(status)) {
				if (status.equals("0")) {// 成功
					listener.open_success();
				} else if (status.equals("1")) {
					Log.i("Zhang", getClass().getSimpleName() + ".parseOpenDoor_ERROR : status==1");
					listener.open_failure(true);
				} else if (status.equals("2")) {// 钥匙过期
					listener.open_invalid();
				}
			} else {// 返回null
				listener.open_failure(false);
				Log.i("Zhang", getClass().getSimpleName() + ".parseOpenDoor_ERROR : status==null");
			}
		}

		// Disconnects after every parse, even when key is null.
		connector.disconnect();
	}

	/**
	 * An openType other than 0, 2, 3 or 4 sends nothing.
	 */
	protected void sendKeyData() {
		if (key != null) {
			switch (key.openType) {
			case 0:
			case 4:
				sendKeyPacket();
				break;
			case 2:
				writeNrfBlocks();
				break;
			case 3:
				writeCsrBlocks();
				break;
			}
		}
	}

	public void setListener(OpenListener listener) {
		this.listener = listener;
	}

	public void openDoor(Lock key) {
		// The key is stored before branching, because the callbacks and parsing read this.key. If
		// the connector is disabled, nothing happens and the listener is not told.
		this.key = key;

		switch (key.openType) {
		case 0:
		case 4:
		{
			if (connector.isEnabled()) {
				if (CommonUtil.isNotBlank(key.mac)) {
					connectByAddress();
				} else {
					connector.scan(key);// 扫描
				}
			}

			break;
		}
		
		case 2:// 蓝牙锁，nrf
		{
			if (connector.isEnabled()) {
				if (CommonUtil.isNotBlank(key.mac)) {
					connectNrf();
				} else {
					connector.scan(key);
				}
			}

			break;
		}
		case 3:	{
			if (connector.isEnabled()) {
				if (CommonUtil.isNotBlank(key.mac)) {
					connectCsr();
				} else {
					connector.scan(key);
				}
			}

			break;
		}
		default: {
			// An unknown openType is reported as failure(true); this.key has already been replaced
			// by then.
			listener.open_failure(true);
			Log.i("Zhang", getClass().getSimpleName() + ".connectNRF_ERROR :\tkey.type error");
		}
		}
	}

	/**
	 * 播放默认通知铃声
	 */
	protected void playRingtone() {
		Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		Ringtone rt = RingtoneManager.getRingtone(getActivity().getApplicationContext(), uri);
		rt.play();
	}

	/**
	 * 显示不能开门
	 */
	protected void showCannotOpen() {
		// showCannotOpen, showOpenResult and showDeviceNotFound all turn shake detection back on,
		// so the next shake can start a new attempt.
		String name = key != null ? key.lockName : "";

		CommonUtil.showToast(getActivity(), name + MyApplication.appContext.getString(R.string.common_cannot_open));
		if (shakeFeedback != null) {
			shakeFeedback.setEnabled(true);
		}
	}
	
	/**
	 * 显示开门结果
	 */
	protected void showOpenResult(int resId) {
		String name = key != null ? key.lockName : "";
		CommonUtil.showToast(getActivity(), name + "\t" + getString(resId));

		playRingtone();

		if (shakeFeedback != null) {
			shakeFeedback.setEnabled(true);
		}
	}


	/**
	 * 显示设备未探测到
	 */
	protected void showDeviceNotFound() {
		CommonUtil.showToast(getActivity(), MyApplication.appContext.getString(R.string.home_device_notfound));

		if (shakeFeedback != null) {
			shakeFeedback.setEnabled(true);
		}
	}

	/**
	 * 连接成功回调
	 */
	@Override
	public void connected() {
		if (key != null) {
			// Only the nrf path (openType 2) enables notifications before writing. Every path
			// waits 80 ms before sending the key data.
			if (key.openType == 2) {
				connector.enableNotification();
			}
		}
		CommonUtil.sleep(80);
		sendKeyData();
	}

	/**
	 * 连接断开回调
	 */
	@Override
	public void disconnected() {
		// Drops any partial reply, so a later connection does not append to stale bytes.
		receiveBuffer = null;
		connector.disconnect();
		listener.open_failure(false);
	}

	/**
	 * 连接失败回调
	 */
	@Override
	public void not_connected() {
		listener.open_failure(true);
		Log.i("Zhang", getClass().getSimpleName() + ".not_connectd_ERROR : ");
		connector.disconnect();
	}

	@Override
	public void discovery(Object obj) {
			// A non-Lock object, null included, falls through to failure(false) below.
			if ( obj instanceof Lock) {
				Lock k = (Lock) obj;

				if (autoOpen) {// 门禁自动开门
					// The online flag, not an expiry date, decides this rejection.
					// AppUtils.isExpired decides the next one.
					if (k.online) {// 密钥过期
						Log.i("Zhang", getClass().getSimpleName() + ".discovery_ERROR : key.invalid==true");
						listener.open_failure(false);
						CommonUtil.showToast(getActivity(), getString(R.string.key_expired));
					} else if (AppUtils.isExpired(k)) {// 密钥延迟
						Log.i("Zhang", getClass().getSimpleName() + ".discovery_ERROR : KeyUtil.isDelay(key)==true");
						listener.open_failure(false);
						CommonUtil.showToast(getActivity(), k.lockName + getString(R.string.time_delay));
					} else if (k.enabled) { // 无需输入密码，直接开门
						openDoor(k);
					} else {
						// isScanAll true makes PasswordClickListener send a correct password back
						// to openDoor or KeyListActivity.connectItem.
						Bundle args = new Bundle();
						args.putSerializable("key", k);
						args.putBoolean("isScanAll", true);

						PasswordDialogFragment dialogFrag = new PasswordDialogFragment(); // 输入密码的对话框
						dialogFrag.setArguments(args);

						dialogFrag.show(((BaseActivity) getActivity()).getSupportFragmentManager().beginTransaction(), "openDialog");
					}
				} else {
					openDoor(k);
				}

				return;// 以上为keyInfo不为空时的开锁调用
			}

		Log.i("Zhang", getClass().getSimpleName() + ".discovery_ERROR : obj instanceof object == null");
		listener.open_failure(false);
	}

	@Override
	public void not_discovery() {
		Log.i("Zhang", getClass().getSimpleName() + ".not_discovery_ERROR : ");
		CommonUtil.showToast(getActivity(), getString(R.string.home_device_notfound));
		listener.open_failure(false);
		connector.disconnect();
	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getActivity must be non-null here, because ShakeFeedback is built with it during
		// onCreate.
		shakeFeedback = new ShakeFeedback(getActivity(), handler);
		initBluetooth();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Errors from disconnect or destroy are swallowed, so teardown always continues.
		try {
			connector.disconnect();
			connector.destroy();
		} catch (Exception e) {
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		try {
			shakeFeedback.stop();
		} catch (Exception e) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Registers this fragment as the connector's callback again on each resume and closes any
		// connection left open.
		connector.setCallback(this);
		connector.disconnect();

		// Shake listening starts only when the sensor setting is on; otherwise shakeFeedback is
		// not started.
		shakeEnabled = MyApplication.settings.isSensorSwitch();
		if (shakeEnabled) {
			shakeFeedback.setEnabled(shakeEnabled);
			shakeFeedback.start();
		}
	}

	@Override
	public void read_message(byte[] buffer, int size) {
		handleReceivedData(buffer, size);
	}
}
