/*
 * Runs one Bluetooth request/response exchange for subclasses. discovery picks a connection mode
 * from the last letter of the device name, and connected then calls the subclass's sendRequest.
 * read_message chunks gather in resbytes until a complete frame is handed to parseResponse. The
 * singleton connector is pointed at this activity in onResume. bluetooth2 selects the framing used
 * in both directions.
 */
package com.oblerix.mashaluoke.activity;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.oblerix.mashaluoke.MyApplication;
import com.oblerix.mashaluoke.R;
import com.oblerix.mashaluoke.bluetooth.BluetoothCallback;
import com.oblerix.mashaluoke.bluetooth.BluetoothConnector;
import com.oblerix.mashaluoke.network.PacketBuilder;
import com.oblerix.mashaluoke.util.AppUtils;
import com.dalretec.common.util.CommonUtil;

public abstract class BaseAuthDeviceActivity extends BaseActivity implements BluetoothCallback {

	protected Dialog mDialog;

	protected String deviceName, deviceAddress; // 蓝牙名称、MAC地址

	protected BluetoothConnector mBluetoothManager; // 蓝牙管理器

	protected boolean bluetooth2 = true; // 是否蓝牙2.0

	/**
	 * Reply bytes collected across read_message calls; null means nothing is held, and
	 * disconnected, clearData and a discarded 64-byte frame reset it.
	 */
	private byte[] resbytes = null; // 接收的数据
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBluetoothManager = BluetoothConnector.getInstance(MyApplication.appContext);
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// 设置回调接口
		mBluetoothManager.setCallback(this);
	}


	/**
	 * 发送请求
	 */
	protected abstract void sendRequest();
	
	/**
	 * 解析响应
	 */
	protected abstract void parseResponse(byte[] message);
	
	/**
	 * 蓝牙发现
	 */
	@Override
	public void discovery(Object device) {
		if (device instanceof BluetoothDevice) {
			BluetoothDevice bluetoothDevice = (BluetoothDevice) device;
			deviceName = bluetoothDevice.getName();
			deviceAddress = bluetoothDevice.getAddress();
			// A name ending in any other letter starts no connection.
			if (deviceName.endsWith("L") || deviceName.endsWith("E")) {
				bluetooth2 = true;
				mBluetoothManager.connect(deviceAddress);
			} else if (deviceName.endsWith("B")) {
				bluetooth2 = false;
				mBluetoothManager.connectNrf(deviceAddress);
			}
		}
	}

	
	/**
	 * 蓝牙未搜索到设备
	 */
	@Override
	public void not_discovery() {
		CommonUtil.showToast(mContext, getString(R.string.bluetooth_disconnect));
		dismissDialog();
	}


	/**
	 * 发送指令
	 */
	protected void sendRequest(byte[] message) {
		if (bluetooth2) {
			message = PacketBuilder.wrapPacket(message);
			mBluetoothManager.write(message);
		} else {
			// Only whole 16-byte blocks are sent, 10 ms apart; a 48-byte message goes out as
			// blocks 0, 1 and 2.
			int count = message.length / 16;
			for (int i = 0; i < count; i++) {
				byte[] buffer = PacketBuilder.getBlock(message, i);
				// 发送指令
				mBluetoothManager.writeNrf(buffer);
				CommonUtil.sleep(10);// 延时
			}
		}
	}
	
	/**
	 * 蓝牙已连接
	 */
	@Override
	public void connected() {
		// BLE锁的应答走TX通知，须先打开
		if (!bluetooth2) {
			mBluetoothManager.enableNotification();
		}
		sendRequest();
	}


	@Override
	public void not_connected() {
		mBluetoothManager.stopScan();
		dismissDialog();
	}
	
	@Override
	public void disconnected() {
		// 清空数据
		resbytes = null;
		mBluetoothManager.disconnect();
		dismissDialog();
	}
	
	public void write_message(byte[] message) {

	}

	/**
	 * 接收数据，直到接收完成后，获取数据
	 */
	@Override
	public void read_message(byte[] message, int len) {
		acceptMessage(message, len);
	}

	/**
	 * 处理响应数据
	 */
	private void acceptMessage(byte[] message, int len) {
		if (bluetooth2) {
			byte[] bytes = AppUtils.subBytes(message, 0, len);
			resbytes = AppUtils.concat(resbytes, bytes);
			// Eight bytes or fewer cannot hold the four-byte header and the four-byte trailer plus
			// any payload, so wait for more.
			if (resbytes == null || resbytes.length <= 8) {
				return;
			}
			// For a 20-byte buffer the trailer is bytes 16 to 19; only "95B4" marks a finished
			// frame, and any other trailer leaves the bytes accumulating.
			String codeStr = new String(AppUtils.subBytes(resbytes, resbytes.length - 4, 4));// 截取末尾4个字节
			if (CommonUtil.isNotBlank(codeStr)) {
				if (codeStr.equals("95B4")) {
					// 去掉前4个字节和后4个字节
					resbytes = AppUtils.subBytes(resbytes, 4, resbytes.length - 8);
					// For example, a 72-byte frame strips to 64 bytes and is discarded without
					// parsing.
					if (resbytes.length == 64) {
						resbytes = null;
						return;
					}
					parseResponse(resbytes);// 解析响应
				}
			}
		} else {
			resbytes = PacketBuilder.appendBlock(resbytes, message);
			if (resbytes == null) {
				return;
			}
			// Completion is judged only from the code in the latest block, while resbytes holds
			// everything appended so far.
			String codeStr = PacketBuilder.extractCode(message);
			if (CommonUtil.isNotBlank(codeStr)) {
				if (codeStr.equals("FF")) {
					if (resbytes.length == 64) {
						resbytes = null;
						return;
					}
					parseResponse(resbytes);// 解析响应
				}
			}
		}

	}

	/**
	 * 清空数据
	 */
	protected void clearData() {
		resbytes = null;
	}

	/**
	 * 显示提示
	 */
	protected void showDialog() {
		mDialog = new Dialog(mContext, R.style.Theme_CustomDialog);
		View view = mInflater.inflate(R.layout.dialog_custom, null);
		TextView message = (TextView) view.findViewById(R.id.msg);
		message.setText(getString(R.string.read_data));
		TextView cancel = (TextView) view.findViewById(R.id.cancel);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel tears down scanning and the link like end does, but leaves resbytes as it
				// is.
				mDialog.dismiss();
				mBluetoothManager.stopScan();
				// 取消蓝牙连接
				mBluetoothManager.disconnect();
			}
		};
		cancel.setOnClickListener(listener);
		mDialog.setContentView(view);
		mDialog.show();
	}
	
	
	/**
	 * 隐藏提示
	 */
	protected void dismissDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}
	
    
    /**
     * 结束操作
     */
    protected void end() {
    	// 清空数据
		clearData();
		dismissDialog();
		mBluetoothManager.stopScan();
		// 取消蓝牙连接
		mBluetoothManager.disconnect();
    }
    
	
	
}
