/*
 * Splash screen that shows the loading layout, makes a few library calls, then routes to the
 * welcome, main or login screen from stored settings. The routing runs on a worker thread, which
 * starts the next screen and then finishes this one so it leaves the back stack.
 */
package com.oblerix.mashaluoke.activity;

import android.content.Intent;
import android.os.Bundle;

import com.oblerix.mashaluoke.MyApplication;
import com.oblerix.mashaluoke.R;
import com.oblerix.mashaluoke.task.TaskCallback;
import com.dalretec.common.util.CommonUtil;
import com.umeng.a.g;
import com.umeng.fb.a_2;

public class LoadingActivity extends BaseActivity {
	public static final String TAG = "LoadingActivity";
	/**
	 * Runs off the UI thread so the 1500 pause passed to CommonUtil.sleep does not hold up
	 * onCreate. A first start goes to the welcome screen even when a user is saved; otherwise a
	 * stored UserInfo opens the main screen and null opens login.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			CommonUtil.sleep(1500L);
			if (MyApplication.settings.isFirstStartApp()) {
				Intent intent = new Intent(mContext, WelcomeActivity.class);
				start_activity(intent);
			} else {
				if (MyApplication.settings.getUserInfo() != null) {
					Intent intent = new Intent(mContext, MainActivity.class);
					start_activity(intent);
				} else {
					Intent intent = new Intent(mContext, LoginActivity.class);
					start_activity(intent);
				}
			}
			finish();
		}
	};

	private TaskCallback checkLoginUiChange = new TaskCallback() {
		@Override
		public void lateUiChange(Object result) {
			// The result must be a non-null Boolean, since the cast and unboxing fail on anything
			// else.
			if (!(Boolean) result) {
				Intent intent = new Intent(LoadingActivity.this, LoginActivity.class);
				start_activity(intent);
			} else {
				Intent intent = new Intent(mContext, MainActivity.class);
				start_activity(intent);
			}
			finish();
		}

		@Override
		public void preUiChange() {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loadingview);
		initActionBar("", false);
		g.c(mContext);

		com.umeng.update.c.a(this);

		a_2 agent = new a_2(mContext);
		agent.c();

		new Thread(runnable).start();
	}
}
