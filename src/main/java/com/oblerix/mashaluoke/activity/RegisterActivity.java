/*
 * Registers a new account and logs the user straight in. The shared VerifyCodeForm (code type "1")
 * handles the code request and input checks. Once its check() passes, the register button runs a
 * RecordTask with RegisterApi on the phone, password, confirmation, code and the device's Wi-Fi
 * MAC address. On a non-null UserInfo, the task's callback stores it as the current user and opens
 * MainActivity. It then closes this page and any login page still open. onDestroy stops the form's
 * countdown.
 */
package com.oblerix.mashaluoke.activity;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;

import com.oblerix.mashaluoke.MyApplication;
import com.oblerix.mashaluoke.R;
import com.oblerix.mashaluoke.model.UserInfo;
import com.oblerix.mashaluoke.network.RegisterApi;
import com.oblerix.mashaluoke.task.RecordTask;
import com.oblerix.mashaluoke.task.TaskCallback;
import com.dalretec.common.util.CommonUtil;

/**
 * 注册：手机号取验证码，再以手机号、密码、验证码注册，注册成功即登录。
 */
public class RegisterActivity extends BaseActivity {
	/** 验证码类型：注册 */
	private static final String CODE_TYPE_REGISTER = "1";

	private VerifyCodeForm form;

	/**
	 * preUiChange puts the wait dialog into the progress field inherited from BaseActivity, and
	 * lateUiChange dismisses it. A null result leaves the page as it is, with no message from
	 * here.
	 */
	TaskCallback registerUiChange = new TaskCallback() {
		@Override
		public void lateUiChange(Object result) {
			if (progress != null)
				progress.dismiss();
			// The task's result is expected to be a UserInfo, or null on failure.
			UserInfo user = (UserInfo) result;
			if (user != null) {
				// 与登录成功时一样保存用户
				user.password = form.password;
				// form.password is the value read by the last check(), which is the one that was
				// sent.
				MyApplication.settings.setUserInfo(user);
				MyApplication.settings.setUserPhone(form.phone);
				MyApplication.currentUser = user;
				CommonUtil.showToast(mContext, getString(R.string.register_success));

				Intent intent = new Intent(mContext, MainActivity.class);
				intent.putExtra("needSensor", true);
				start_activity(intent);
				// This page finishes before the login page, so the stack left holds MainActivity.
				finish();
				// 登录页面已无用，一并关闭
				if (LoginActivity.loginActivity != null) {
					LoginActivity.loginActivity.finish();
					// Clearing the static reference means later code sees no open login page to
					// close.
					LoginActivity.loginActivity = null;
				}
			}
		}

		@Override
		public void preUiChange() {
			progress = CommonUtil.showWaitDialog(mContext);
		}
	};

	/** 注册接口要的本机 MAC 地址，取不到时为空串 */
	private String getMacAddress() {
		try {
			// Any exception while reading Wi-Fi info is caught, and the method then returns an
			// empty string.
			WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			if (info != null && info.getMacAddress() != null) {
				return info.getMacAddress();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	private void init() {
		initActionBar(getString(R.string.register_register_text), true);

		form = new VerifyCodeForm(this, CODE_TYPE_REGISTER);
		findViewById(R.id.registerBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (form.check()) {
					RecordTask task = new RecordTask(registerUiChange, new RegisterApi(mContext));
					// The MAC address is read on each click, so it may be empty when Wi-Fi info is
					// unavailable.
					task.execute(new String[] { form.phone, form.password, form.confirm, form.code, getMacAddress() });
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		init();
	}

	@Override
	protected void onDestroy() {
		// Stops a running countdown so its ticks no longer update this page's button.
		form.cancel();
		super.onDestroy();
	}
}
