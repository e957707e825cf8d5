/*
 * The bind button runs startBind, which checks that Bluetooth is on, shows a progress dialog and
 * scans. After a connect, sendRequest asks the lock for its key data. parseResponse ends the
 * session, turns away an unparsed or already stored key, fills in a missing MAC, then saves the
 * key in the database and in MyApplication.keys. The screen stays open while multiKey says more
 * keys remain.
 */
package com.oblerix.mashaluoke.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.oblerix.mashaluoke.MyApplication;
import com.oblerix.mashaluoke.R;
import com.oblerix.mashaluoke.database.DatabaseManager;
import com.oblerix.mashaluoke.model.Lock;
import com.oblerix.mashaluoke.network.KeyProtocol;
import com.oblerix.mashaluoke.util.AppUtils;
import com.dalretec.common.util.CommonUtil;
import com.dalretec.common.util.DateUtil;

import java.util.Date;

/**
 * 绑定钥匙：搜索附近的SmartKey门锁，连上后请求钥匙数据(09，锁答19)，解析出的钥匙存入本机，
 * 以结果码2014带回钥匙的社区。
 */
public class BindActivity extends BaseAuthDeviceActivity {

	/** 由KeyProtocol.parseKeyData设置：锁里是否还有后续钥匙 */
	public static boolean multiKey = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind);
		initActionBar(getString(R.string.key_bind_title), true);

		TextView bindBtn = (TextView) findViewById(R.id.bind_btn);
		bindBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startBind();
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		// 离开页面时停止搜索、断开连接，免得结果回调到别的页面
		end();
	}

	/**
	 * 搜索任一SmartKey门锁，找到后由discovery按名称末字母选经典或BLE连接
	 */
	private void startBind() {
		if (!mBluetoothManager.isEnabled()) {
			CommonUtil.showToast(mContext, getString(R.string.bluetooth_disabled));
			return;
		}
		clearData();
		showDialog();
		mBluetoothManager.scanDevice();
	}

	/**
	 * 请求钥匙：手机号、开门方式(BLE为1)、用户ID、当前时间
	 */
	@Override
	protected void sendRequest() {
		String phone = MyApplication.settings.getUserPhone();
		String time = DateUtil.formatDate(new Date(), DateUtil.COMPACT_MINUTE_FORMAT);
		// bluetooth2 chooses the open-type field, "0" for classic and "1" for BLE, and
		// parseResponse gives parseKeyData the same value.
		byte[] packet = KeyProtocol.getInstance().buildAddPacket(deviceName, phone, bluetooth2 ? "0" : "1",
				MyApplication.currentUser.userId, time);
		sendRequest(packet);
	}

	@Override
	protected void parseResponse(byte[] message) {
		Lock key = KeyProtocol.getInstance().parseKeyData(message, deviceName, bluetooth2 ? "0" : "1");
		// end() runs before any check, so the link closes whether the bind succeeds, fails or is a
		// repeat.
		end();
		if (key == null) {
			CommonUtil.showToast(mContext, getString(R.string.bind_fail));
			return;
		}
		// A key that is already stored is reported and not inserted a second time.
		if (AppUtils.containsKey(key)) {
			CommonUtil.showToast(mContext, getString(R.string.bind_repeat));
			return;
		}
		// 记录里没有MAC时用找到的这把锁的地址，开门时按地址连接
		if (CommonUtil.isBlank(key.mac)) {
			// Example: the address 12:34:56:78:9A:BC is stored as 123456789ABC.
			key.mac = deviceAddress.replaceAll(":", "");
		}
		DatabaseManager.getInstance(mContext).insertKey(key);
		MyApplication.keys.add(key);

		Intent intent = new Intent();
		intent.putExtra("community", key.community);
		// The result is set even when the screen stays open for another key, so the caller
		// receives the community of the last key bound.
		setResult(2014, intent);
		if (multiKey) {
			// 锁里还有钥匙：留在本页，再点一次绑定读下一把
			CommonUtil.showToast(mContext, getString(R.string.bind_success_muti));
		} else {
			CommonUtil.showToast(mContext, getString(R.string.bind_success));
			finish();
			overridePendingTransition(R.anim.effect_static, R.anim.push_right_out);
		}
	}

	@Override
	public void not_connected() {
		CommonUtil.showToast(mContext, getString(R.string.bind_fail));
		super.not_connected();
	}

	@Override
	public void disconnected() {
		// 锁在应答前断开
		CommonUtil.showToast(mContext, getString(R.string.bind_fail));
		super.disconnected();
	}
}
