/*
 * Login screen that checks the phone and password fields, sends them with an id from v.e to the
 * server through DetailTask, and on a returned UserInfo saves the user into settings and
 * MyApplication. A launching intent can carry isLocalForgetPassword and a Lock, and then a
 * successful login opens ModifyOpenPasswordActivity instead of MainActivity. A static reference to
 * this activity is set when registration opens and cleared after a successful login.
 */
package com.oblerix.mashaluoke.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.oblerix.mashaluoke.MyApplication;
import com.oblerix.mashaluoke.R;
import com.oblerix.mashaluoke.model.Lock;
import com.oblerix.mashaluoke.model.UserInfo;
import com.oblerix.mashaluoke.network.ServerApi;
import com.oblerix.mashaluoke.task.DetailTask;
import com.oblerix.mashaluoke.task.TaskCallback;
import com.oblerix.mashaluoke.util.AppUtils;
import com.dalretec.common.util.CommonUtil;
import com.umeng.message.i;
import com.umeng.message.v;

public class LoginActivity extends BaseActivity {
	EditText phoneEdit, passwordEdit;
	private TextView loginBtn, forgetPswdBtn, registerBtn;

	/**
	 * Static, so it keeps this instance reachable until reset to null; set when the register
	 * screen opens and cleared after a successful login.
	 */
	public static LoginActivity loginActivity;
	Lock mKey;
	/**
	 * Read from the launching intent in init; when true, a successful login hands mKey to
	 * ModifyOpenPasswordActivity.
	 */
	boolean isLocalForgetPassword = false;

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.loginBtn:
				// Checks stop at the first failure, each with its own toast: empty phone, then
				// phone format, then empty password. Values are trimmed first, so input of only
				// spaces counts as blank.
				if (CommonUtil.isBlank(phoneEdit.getText().toString().trim())) {
					CommonUtil.showToast(mContext, getString(R.string.notify_no_phone));
				} else if (!AppUtils.isPhoneNumber(phoneEdit.getText().toString().trim())) {
					CommonUtil.showToast(mContext, getString(R.string.notify_correct_phone));
				} else if (CommonUtil.isBlank(passwordEdit.getText().toString().trim())) {
					CommonUtil.showToast(mContext, getString(R.string.notify_no_Password));
				} else {
					String loginId = v.e(mContext);
					// The task gets the trimmed phone, the trimmed password and the id as its
					// three string arguments, and reports back through uiChange.
					DetailTask task = new DetailTask(uiChange, new ServerApi(mContext));
					task.execute(new String[] { phoneEdit.getText().toString().trim(),
							passwordEdit.getText().toString().trim(), loginId });
				}
				break;
			case R.id.forgetPswdBtn:
				Intent intent = new Intent(LoginActivity.this, ResetPasswordActivity.class);
				start_activity(intent);

				break;
			case R.id.registerBtn:
				Intent intent1 = new Intent(LoginActivity.this, RegisterActivity.class);
				start_activity(intent1);
				LoginActivity.loginActivity = LoginActivity.this;
				break;
			}
		}
	};

	TaskCallback uiChange = new TaskCallback() {
		@Override
		public void lateUiChange(Object result) {
			if (progress != null)
				progress.dismiss();
			// A null result only dismisses the dialog and leaves the screen open for another try.
			final UserInfo user = (UserInfo) result;
			if (user != null) {

				// The password comes from the field, not the server reply, so it is stored exactly
				// as typed after trimming.
				user.password = passwordEdit.getText().toString().trim();
				MyApplication.settings.setUserInfo(user);

				MyApplication.settings.setUserPhone(phoneEdit.getText().toString().trim());
				MyApplication.currentUser = user;
				CommonUtil.showToast(mContext, getString(R.string.login_success));
				if (isLocalForgetPassword) {
					Intent intent = new Intent(mContext, ModifyOpenPasswordActivity.class);
					intent.putExtra("type", ModifyOpenPasswordActivity.TYPE_SETTING);
					intent.putExtra("key", mKey);
					start_activity(intent);
				} else {
					Intent intent = new Intent(mContext, MainActivity.class);
					intent.putExtra("needSensor", true);
					start_activity(intent);
				}

				finish();
				LoginActivity.loginActivity = null;
			}
		}

		@Override
		public void preUiChange() {
			progress = CommonUtil.showWaitDialog(mContext);
		}
	};

	private void init() {
		getSupportActionBar().hide();
		isLocalForgetPassword = getIntent().getBooleanExtra("isLocalForgetPassword", false);
		mKey = (Lock) getIntent().getSerializableExtra("key");

		phoneEdit = (EditText) findViewById(R.id.tel);
		passwordEdit = (EditText) findViewById(R.id.password);
		// 登录按钮
		loginBtn = (TextView) findViewById(R.id.loginBtn);
		forgetPswdBtn = (TextView) findViewById(R.id.forgetPswdBtn);
		registerBtn = (TextView) findViewById(R.id.registerBtn);

		if (MyApplication.settings.getUserPhone() != null) {
			phoneEdit.setText(MyApplication.settings.getUserPhone());
		}

		forgetPswdBtn.setOnClickListener(onClickListener);
		registerBtn.setOnClickListener(onClickListener);
		loginBtn.setOnClickListener(onClickListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loginview);
		/* 友盟推送 */
		i.a(mContext).a();
		init();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// 从重置密码页面回来时，填入保存的手机号
		phoneEdit.setText(MyApplication.settings.getUserPhone());
	}
}
