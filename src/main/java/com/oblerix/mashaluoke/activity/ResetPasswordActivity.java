package com.oblerix.mashaluoke.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.oblerix.mashaluoke.MyApplication;
import com.oblerix.mashaluoke.R;
import com.oblerix.mashaluoke.network.RegisterApi;
import com.oblerix.mashaluoke.task.TaskCallback;
import com.oblerix.mashaluoke.task.ToastVerifyTask;
import com.oblerix.mashaluoke.task.VerifyFullTask;
import com.oblerix.mashaluoke.util.AppUtils;
import com.dalretec.common.util.CommonUtil;

/**
 * 忘记登录密码：手机号取验证码，输入两次新密码，在服务器重置后回到登录页面。
 */
public class ResetPasswordActivity extends BaseActivity {
	/** 验证码类型：忘记密码 */
	private static final String CODE_TYPE_RESET = "2";

	private EditText phoneEdit, codeEdit, passwordEdit, confirmEdit;
	private TextView sendCodeBtn, resetBtn;
	private CountDownTimer timer;

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			String phone = phoneEdit.getText().toString().trim();
			switch (view.getId()) {
			case R.id.sendCodeBtn:
				if (checkPhone(phone)) {
					ToastVerifyTask task = new ToastVerifyTask(sendCodeUiChange, new RegisterApi(mContext));
					task.execute(new String[] { phone, CODE_TYPE_RESET });
				}
				break;
			case R.id.resetBtn:
				if (checkPhone(phone)) {
					reset(phone);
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

	TaskCallback resetUiChange = new TaskCallback() {
		@Override
		public void lateUiChange(Object result) {
			if (progress != null)
				progress.dismiss();
			if (result != null && (Boolean) result) {
				CommonUtil.showToast(mContext, getString(R.string.reset_pwd_success));
				// 登录页面读取保存的手机号填入
				MyApplication.settings.setUserPhone(phoneEdit.getText().toString().trim());
				finish();
				overridePendingTransition(R.anim.effect_static, R.anim.push_right_out);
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

	private void reset(String phone) {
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
			VerifyFullTask task = new VerifyFullTask(resetUiChange, new RegisterApi(mContext));
			task.execute(new String[] { phone, code, password, confirm });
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

	private void init() {
		initActionBar(getString(R.string.reset_pswd), true);

		phoneEdit = (EditText) findViewById(R.id.tel);
		codeEdit = (EditText) findViewById(R.id.verifyCode);
		passwordEdit = (EditText) findViewById(R.id.password);
		confirmEdit = (EditText) findViewById(R.id.confirmPassword);
		sendCodeBtn = (TextView) findViewById(R.id.sendCodeBtn);
		resetBtn = (TextView) findViewById(R.id.resetBtn);

		// 先填上次登录的手机号
		if (CommonUtil.isNotBlank(MyApplication.settings.getUserPhone())) {
			phoneEdit.setText(MyApplication.settings.getUserPhone());
		}

		sendCodeBtn.setOnClickListener(onClickListener);
		resetBtn.setOnClickListener(onClickListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);
		init();
	}

	@Override
	protected void onDestroy() {
		if (timer != null)
			timer.cancel();
		super.onDestroy();
	}
}
