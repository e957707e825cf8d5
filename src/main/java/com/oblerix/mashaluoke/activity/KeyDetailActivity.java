/*
 * mKey is the working copy of the key, and every change goes through saveKey, which updates the
 * database, replaces the intent extra and redraws through showKey. Ticking the box takes one of
 * two paths. With no password yet it opens the set-password screen, whose result comes to
 * onActivityResult. With a password it opens a dialog, whose result comes to updateCheckBox.
 * Sharing builds a duration from the pickers and runs ShareKeyThread, which answers on
 * shareHandler, and a link result is then sent on by sendToWeixin.
 */
package com.oblerix.mashaluoke.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.oblerix.mashaluoke.MyApplication;
import com.oblerix.mashaluoke.R;
import com.oblerix.mashaluoke.database.DatabaseManager;
import com.oblerix.mashaluoke.main.PasswordDialogFragment;
import com.oblerix.mashaluoke.model.Lock;
import com.oblerix.mashaluoke.task.ShareKeyResult;
import com.oblerix.mashaluoke.task.ShareKeyThread;
import com.oblerix.mashaluoke.util.PickerStyler;
import com.dalretec.common.util.CommonUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

/**
 * 钥匙详情：钥匙的数据，免密码开门的开关（打开要先输入开门密码），设置或修改开门密码，
 * 选定时长后把钥匙分享到微信。每次改动都存入本机数据库，钥匙列表和开门用的都是它。
 */
public class KeyDetailActivity extends BaseActivity {

	/** 打开免密码开门时钥匙还没有开门密码，先去设置 */
	private static final int REQUEST_SET_FOR_CHECK = 1;
	/** 设置或修改开门密码 */
	private static final int REQUEST_PASSWORD = 2;

	/**
	 * Taken from the intent in onCreate, replaced by the key that the password screen returns, and
	 * written back by saveKey.
	 */
	private Lock mKey;
	private CheckBox passwordCheck;
	private TextView statusView, passwordView;
	/**
	 * Day, hour and minute pickers; pickerValues holds the labels for each picker at the same
	 * index, and share reads them.
	 */
	private NumberPicker[] pickers;
	private String[][] pickerValues;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_key_detail);
		initActionBar(getString(R.string.key_detail_title), true);
		// The key extra must be present, because every later step reads mKey without a null check.
		mKey = (Lock) getIntent().getSerializableExtra("key");

		passwordCheck = (CheckBox) findViewById(R.id.checkBox_password);
		statusView = (TextView) findViewById(R.id.key_status);
		passwordView = (TextView) findViewById(R.id.set_password);
		((TextView) findViewById(R.id.key_name)).setText(mKey.lockName);
		((TextView) findViewById(R.id.key_community)).setText(mKey.community);
		String date = mKey.validity;
		// 有效期是yyyyMMdd，不够8位的原样显示
		if (date != null && date.length() >= 8) {
			date = date.substring(0, 4) + getString(R.string.year) + date.substring(4, 6) + getString(R.string.month)
					+ date.substring(6, 8) + getString(R.string.day);
		}
		((TextView) findViewById(R.id.key_validity)).setText(date);
		showKey();

		passwordCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked == mKey.enabled) {
					return; // showKey复原勾选时也会走到这里
				}
				if (!isChecked) {
					// 关掉免密码开门不需要验证
					mKey.enabled = false;
					saveKey();
				} else if (CommonUtil.isBlank(mKey.openPassword)) {
					// On success, onActivityResult turns on password-free opening. On any other
					// result, showKey unticks the box again.
					startPasswordActivity(ModifyOpenPasswordActivity.TYPE_SETTING, REQUEST_SET_FOR_CHECK);
				} else {
					// 结果由PasswordClickListener通过updateCheckBox送回
					Bundle args = new Bundle();
					args.putSerializable("key", mKey);
					args.putBoolean("isKeyDetail", true);
					PasswordDialogFragment dialog = new PasswordDialogFragment();
					dialog.setArguments(args);
					dialog.show(getSupportFragmentManager().beginTransaction(), "openDialog");
				}
			}
		});

		passwordView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startPasswordActivity(CommonUtil.isBlank(mKey.openPassword) ? ModifyOpenPasswordActivity.TYPE_SETTING
						: ModifyOpenPasswordActivity.TYPE_MODIFY, REQUEST_PASSWORD);
			}
		});

		pickers = new NumberPicker[] { (NumberPicker) findViewById(R.id.picker_day),
				(NumberPicker) findViewById(R.id.picker_hour), (NumberPicker) findViewById(R.id.picker_minute) };
		pickerValues = new String[][] { getResources().getStringArray(R.array.share_days),
				getResources().getStringArray(R.array.share_hours), getResources().getStringArray(R.array.share_minutes) };
		PickerStyler.initPickers(mContext, pickers, pickerValues);

		findViewById(R.id.share_to_weixin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share();
			}
		});
	}

	/**
	 * 开门密码对话框的结果：true时打开免密码开门并保存，false时把勾选复原
	 */
	public void updateCheckBox(boolean checked) {
		// Called with the dialog's outcome. False leaves mKey unchanged and redraws the box from
		// it.
		if (checked) {
			mKey.enabled = true;
			saveKey();
		} else {
			showKey();
		}
	}

	private void startPasswordActivity(int type, int requestCode) {
		Intent intent = new Intent(mContext, ModifyOpenPasswordActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("key", mKey);
		start_activityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result 1001 with data counts as success, and the key returned from that screen
		// replaces mKey. Any other result, a cancel included, only redraws. That unticks a box
		// that was ticked before a password existed.
		if (resultCode == 1001 && data != null) {
			mKey = (Lock) data.getSerializableExtra("key");
			if (requestCode == REQUEST_SET_FOR_CHECK) {
				// 刚设好的密码，不必再输一次
				mKey.enabled = true;
			}
			saveKey();
		} else {
			showKey();
		}
	}

	private void saveKey() {
		// Saved to the local database first, then copied into the intent and shown.
		DatabaseManager.getInstance(mContext).updateKey(mKey);
		// 页面重建时从intent取回的是改过的钥匙
		getIntent().putExtra("key", mKey);
		showKey();
	}

	private void showKey() {
		// setChecked here can fire the change listener, which returns early because the box then
		// matches mKey.enabled.
		passwordCheck.setChecked(mKey.enabled);
		statusView.setText(getString(mKey.enabled ? R.string.key_enable : R.string.key_disable));
		passwordView.setText(getString(CommonUtil.isBlank(mKey.openPassword) ? R.string.set_password : R.string.modify_password));
	}

	/**
	 * 时长由三个选择器拼成（如“1天2小时”，为0的略去），向服务器要钥匙的分享链接
	 */
	private void share() {
		// Example: day 1, hour 2 and minute 0 give pickerValues[0][1] followed by
		// pickerValues[1][2], and the minute picker adds nothing.
		String expireTime = "";
		for (int i = 0; i < pickers.length; i++) {
			// 每组第一项是0
			if (pickers[i].getValue() > 0) {
				expireTime += pickerValues[i][pickers[i].getValue()];
			}
		}
		// With all three pickers at 0 the string stays empty and no request is made.
		if (expireTime.length() == 0) {
			CommonUtil.showToast(mContext, getString(R.string.share_time_empty));
			return;
		}
		// The wait dialog is dismissed by shareHandler when the thread's message arrives.
		progress = CommonUtil.showWaitDialog(mContext);
		// The thread gets the key, the keyid_list preferences, the handler and the duration text,
		// and it answers on shareHandler.
		new ShareKeyThread((MyApplication) getApplication(), mKey,
				getSharedPreferences("keyid_list", MODE_PRIVATE), shareHandler, expireTime).start();
	}

	private Handler shareHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progress != null) {
				progress.dismiss();
			}
			// what 0 carries a ShareKeyResult; any other value carries an error text, which is
			// shown as a toast.
			if (msg.what == 0) {
				sendToWeixin((ShareKeyResult) msg.obj);
			} else {
				CommonUtil.showToast(mContext, (String) msg.obj);
			}
		}
	};

	/**
	 * 以网页消息发给微信好友，分享结果由WXEntryActivity显示
	 */
	private void sendToWeixin(ShareKeyResult result) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = result.url;
		WXMediaMessage message = new WXMediaMessage();
		message.mediaObject = webpage;
		// The title names the lock of the result's key, and the description repeats the duration
		// that came back in the result.
		message.title = getString(R.string.wx_share_title, result.key.lockName);
		message.description = getString(R.string.share_time) + " " + result.expireTime;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The timestamped transaction tag keeps separate share requests apart.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = message;
		// WXSceneSession sends the message to a chat with a friend.
		req.scene = SendMessageToWX.Req.WXSceneSession;
		// Only a request that sendReq refuses is reported here.
		if (!MyApplication.wxApi.sendReq(req)) {
			CommonUtil.showToast(mContext, getString(R.string.share_faild));
		}
	}
}
