/*
 * Validates and holds the phone, code and password inputs shared by the registration and reset
 * pages. The send-code button runs a ToastVerifyTask once the phone passes checkPhone(). On
 * success it shows a toast and starts a 60-second countdown that keeps the button disabled.
 * check() stores the trimmed inputs in package fields, which the owning activity reads after
 * check() returns true. The wait dialog lives in the activity's progress field, and the activity
 * must call cancel() when it is destroyed.
 */
package com.oblerix.mashaluoke.activity;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.oblerix.mashaluoke.R;
import com.oblerix.mashaluoke.network.RegisterApi;
import com.oblerix.mashaluoke.task.TaskCallback;
import com.oblerix.mashaluoke.task.ToastVerifyTask;
import com.oblerix.mashaluoke.util.AppUtils;
import com.dalretec.common.util.CommonUtil;

/**
 * 注册与重置登录密码两个页面共用的表单：手机号、验证码、两次密码，以及取验证码按钮和它的倒计时。
 */
class VerifyCodeForm {
	/**
	 * Used for view lookup, strings, toasts and the shared progress dialog.
	 */
	private BaseActivity activity;
	private TextView sendCodeBtn;
	/**
	 * Null until the first code is sent successfully. A new timer is made on each success, but the
	 * button stays disabled while one runs.
	 */
	private CountDownTimer timer;
	/** 最近一次检查时读到的输入 */
	String phone, code, password, confirm;

	/** codeType：验证码类型，1 为注册，2 为忘记密码 */
	VerifyCodeForm(BaseActivity activity, final String codeType) {
		this.activity = activity;
		sendCodeBtn = (TextView) activity.findViewById(R.id.sendCodeBtn);
		sendCodeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (checkPhone()) {
					ToastVerifyTask task = new ToastVerifyTask(sendCodeUiChange, new RegisterApi(VerifyCodeForm.this.activity));
					// phone was just set by checkPhone(). codeType tells the server which flow the
					// code is for.
					task.execute(new String[] { phone, codeType });
				}
			}
		});
	}

	TaskCallback sendCodeUiChange = new TaskCallback() {
		@Override
		public void lateUiChange(Object result) {
			if (activity.progress != null)
				activity.progress.dismiss();
			// 失败时 ToastVerifyTask 已提示服务器的错误信息
			if (result != null && (Boolean) result) {
				CommonUtil.showToast(activity, activity.getString(R.string.send_verfix_success));
				startCountDown();
			}
		}

		@Override
		public void preUiChange() {
			activity.progress = CommonUtil.showWaitDialog(activity);
		}
	};

	private String text(int id) {
		// Trimmed, so input of only spaces counts as blank.
		return ((EditText) activity.findViewById(id)).getText().toString().trim();
	}

	/** 与登录页面相同的手机号检查，不通过时提示 */
	private boolean checkPhone() {
		// Stored even when invalid, so phone always reflects the last check.
		phone = text(R.id.tel);
		if (CommonUtil.isBlank(phone)) {
			CommonUtil.showToast(activity, activity.getString(R.string.notify_no_phone));
			return false;
		} else if (!AppUtils.isPhoneNumber(phone)) {
			CommonUtil.showToast(activity, activity.getString(R.string.notify_correct_phone));
			return false;
		}
		return true;
	}

	/** 提交前检查全部输入，不通过时提示 */
	boolean check() {
		if (!checkPhone()) {
			return false;
		}
		// Read only after the phone passes. If it fails, these keep their earlier values.
		code = text(R.id.verifyCode);
		password = text(R.id.password);
		confirm = text(R.id.confirmPassword);
		// Only the first failing rule shows a message: code, then password, then match. A filled
		// password with an empty confirmation fails the match.
		if (CommonUtil.isBlank(code)) {
			CommonUtil.showToast(activity, activity.getString(R.string.input_message_checkcode));
		} else if (CommonUtil.isBlank(password)) {
			CommonUtil.showToast(activity, activity.getString(R.string.notify_no_Password));
		} else if (!password.equals(confirm)) {
			CommonUtil.showToast(activity, activity.getString(R.string.error_password_are_not_equal));
		} else {
			return true;
		}
		return false;
	}

	/** 验证码发出后 60 秒内不能再取 */
	private void startCountDown() {
		sendCodeBtn.setEnabled(false);
		// Total of 60000 ms with a tick every 1000 ms. Integer division shows, for example, 59400
		// ms as 59.
		timer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				sendCodeBtn.setText(activity.getString(R.string.resend) + "(" + millisUntilFinished / 1000 + ")");
			}

			@Override
			public void onFinish() {
				// At the end the button reads the plain resend text and is clickable again.
				sendCodeBtn.setEnabled(true);
				sendCodeBtn.setText(activity.getString(R.string.resend));
			}
		};
		timer.start();
	}

	/** 页面关闭时停止倒计时 */
	void cancel() {
		// timer is null when no code was ever sent, so nothing is cancelled.
		if (timer != null)
			timer.cancel();
	}
}
