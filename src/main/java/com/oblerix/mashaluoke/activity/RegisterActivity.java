package com.oblerix.mashaluoke.activity;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.oblerix.mashaluoke.MyApplication;
import com.oblerix.mashaluoke.R;
import com.oblerix.mashaluoke.model.UserInfo;
import com.oblerix.mashaluoke.network.RegisterApi;
import com.oblerix.mashaluoke.task.RecordTask;
import com.oblerix.mashaluoke.task.TaskCallback;
import com.oblerix.mashaluoke.task.ToastVerifyTask;
import com.oblerix.mashaluoke.util.AppUtils;
import com.dalretec.common.util.CommonUtil;

/**
 * 注册：手机号取验证码，再以手机号、密码、验证码注册，注册成功即登录。
 */
public class RegisterActivity extends BaseActivity {
	/** 验证码类型：注册 */
	private static final String CODE_TYPE_REGISTER = "1";

	private EditText phoneEdit, codeEdit, passwordEdit, confirmEdit;
	private TextView sendCodeBtn, registerBtn;
	private CountDownTimer timer;

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			String phone = phoneEdit.getText().toString().trim();
			switch (view.getId()) {
			case R.id.sendCodeBtn:
				if (checkPhone(phone)) {
					ToastVerifyTask task = new ToastVerifyTask(sendCodeUiChange, new RegisterApi(mContext));
					task.execute(new String[] { phone, CODE_TYPE_REGISTER });
				}
				break;
			case R.id.registerBtn:
				if (checkPhone(phone)) {
					register(phone);
				}
				break;
			}
		}
	};

	TaskCallback sendCodeUiChange = new TaskCallback() {
		@Override
		public void lateUiChange(Object result) {
			if (progress != null)
				progress.dismiss();
			// 失败时 ToastVerifyTask 已提示服务器的错误信息
			if (result != null && (Boolean) result) {
				CommonUtil.showToast(mContext, getString(R.string.send_verfix_success));
				startCountDown();
			}
		}

		@Override
		public void preUiChange() {
			progress = CommonUtil.showWaitDialog(mContext);
		}
	};

	TaskCallback registerUiChange = new TaskCallback() {
		@Override
		public void lateUiChange(Object result) {
			if (progress != null)
				progress.dismiss();
			UserInfo user = (UserInfo) result;
			if (user != null) {
				// 与登录成功时一样保存用户
				user.password = passwordEdit.getText().toString().trim();
				MyApplication.settings.setUserInfo(user);
				MyApplication.settings.setUserPhone(phoneEdit.getText().toString().trim());
				MyApplication.currentUser = user;
				CommonUtil.showToast(mContext, getString(R.string.register_success));

				Intent intent = new Intent(mContext, MainActivity.class);
				intent.putExtra("needSensor", true);
				start_activity(intent);
				finish();
				// 登录页面已无用，一并关闭
				if (LoginActivity.loginActivity != null) {
					LoginActivity.loginActivity.finish();
					LoginActivity.loginActivity = null;
				}
			}
		}

		@Override
		public void preUiChange() {
			progress = CommonUtil.showWaitDialog(mContext);
		}
	};

	/** 与登录页面相同的手机号检查，不通过时提示 */
	private boolean checkPhone(String phone) {
		if (CommonUtil.isBlank(phone)) {
			CommonUtil.showToast(mContext, getString(R.string.notify_no_phone));
			return false;
		} else if (!AppUtils.isPhoneNumber(phone)) {
			CommonUtil.showToast(mContext, getString(R.string.notify_correct_phone));
			return false;
		}
		return true;
	}

	private void register(String phone) {
		String code = codeEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString().trim();
		String confirm = confirmEdit.getText().toString().trim();
		if (CommonUtil.isBlank(code)) {
			CommonUtil.showToast(mContext, getString(R.string.input_message_checkcode));
		} else if (CommonUtil.isBlank(password)) {
			CommonUtil.showToast(mContext, getString(R.string.notify_no_Password));
		} else if (!password.equals(confirm)) {
			CommonUtil.showToast(mContext, getString(R.string.error_password_are_not_equal));
		} else {
			RecordTask task = new RecordTask(registerUiChange, new RegisterApi(mContext));
			task.execute(new String[] { phone, password, confirm, code, getMacAddress() });
		}
	}

	/** 验证码发出后 60 秒内不能再取 */
	private void startCountDown() {
		sendCodeBtn.setEnabled(false);
		timer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				sendCodeBtn.setText(getString(R.string.resend) + "(" + millisUntilFinished / 1000 + ")");
			}

			@Override
			public void onFinish() {
				sendCodeBtn.setEnabled(true);
				sendCodeBtn.setText(getString(R.string.resend));
			}
		};
		timer.start();
	}

	/** 注册接口要的本机 MAC 地址，取不到时为空串 */
	private String getMacAddress() {
		try {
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

		phoneEdit = (EditText) findViewById(R.id.tel);
		codeEdit = (EditText) findViewById(R.id.verifyCode);
		passwordEdit = (EditText) findViewById(R.id.password);
		confirmEdit = (EditText) findViewById(R.id.confirmPassword);
		sendCodeBtn = (TextView) findViewById(R.id.sendCodeBtn);
		registerBtn = (TextView) findViewById(R.id.registerBtn);

		sendCodeBtn.setOnClickListener(onClickListener);
		registerBtn.setOnClickListener(onClickListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		init();
	}

	@Override
	protected void onDestroy() {
		if (timer != null)
			timer.cancel();
		super.onDestroy();
	}
}
