/*
 * Resets a forgotten password. The phone field is prefilled with the last saved phone, and the
 * shared VerifyCodeForm is used with code type "2". After check() passes, the button runs a
 * VerifyFullTask with RegisterApi on the phone, code, password and confirmation. On a true result,
 * it saves the phone for the login page and closes with a slide-out animation.
 */
package com.oblerix.mashaluoke.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.oblerix.mashaluoke.MyApplication;
import com.oblerix.mashaluoke.R;
import com.oblerix.mashaluoke.network.RegisterApi;
import com.oblerix.mashaluoke.task.TaskCallback;
import com.oblerix.mashaluoke.task.VerifyFullTask;
import com.dalretec.common.util.CommonUtil;

/**
 * 忘记登录密码：手机号取验证码，输入两次新密码，在服务器重置后回到登录页面。
 */
public class ResetPasswordActivity extends BaseActivity {
	/** 验证码类型：忘记密码 */
	private static final String CODE_TYPE_RESET = "2";

	private VerifyCodeForm form;

	TaskCallback resetUiChange = new TaskCallback() {
		@Override
		public void lateUiChange(Object result) {
			if (progress != null)
				progress.dismiss();
			// A null or false result keeps the user here. The cast assumes the task returns a
			// Boolean.
			if (result != null && (Boolean) result) {
				CommonUtil.showToast(mContext, getString(R.string.reset_pwd_success));
				// 登录页面读取保存的手机号填入
				MyApplication.settings.setUserPhone(form.phone);
				finish();
				// Called right after finish() so this exit uses the given animations.
				overridePendingTransition(R.anim.effect_static, R.anim.push_right_out);
			}
		}

		@Override
		public void preUiChange() {
			progress = CommonUtil.showWaitDialog(mContext);
		}
	};

	private void init() {
		initActionBar(getString(R.string.reset_pswd), true);

		// 先填上次登录的手机号
		if (CommonUtil.isNotBlank(MyApplication.settings.getUserPhone())) {
			((EditText) findViewById(R.id.tel)).setText(MyApplication.settings.getUserPhone());
		}

		// The form reads the prefilled field only when checked, so any edits the user makes
		// afterwards are used.
		form = new VerifyCodeForm(this, CODE_TYPE_RESET);
		findViewById(R.id.resetBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (form.check()) {
					VerifyFullTask task = new VerifyFullTask(resetUiChange, new RegisterApi(mContext));
					// The order here is phone, code, password, confirm, which differs from the
					// registration array.
					task.execute(new String[] { form.phone, form.code, form.password, form.confirm });
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);
		init();
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so no timer outlives the page.
		form.cancel();
		super.onDestroy();
	}
}
