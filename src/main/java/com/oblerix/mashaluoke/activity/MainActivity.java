/*
 * Home screen with a key list and a record list fragment swapped into one container by two tabs,
 * plus a satellite menu that opens other screens. onCreate loads keys from DatabaseManager into
 * MyApplication.keys before init, because init's syncKeys reads them. With no keys it downloads;
 * otherwise it uploads all keys as JSON and downloads only if the upload returns true. Downloaded
 * keys go to the database and the key list reloads. Separately, init asks for the push count since
 * the stored time and adds it to a settings counter shown as a badge.
 */
package com.oblerix.mashaluoke.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ext.SatelliteMenu;
import android.view.ext.l;
import android.view.ext.q;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblerix.mashaluoke.MyApplication;
import com.oblerix.mashaluoke.R;
import com.oblerix.mashaluoke.adapter.KeyListAdapter;
import com.oblerix.mashaluoke.database.DatabaseManager;
import com.oblerix.mashaluoke.main.HomeFragment;
import com.oblerix.mashaluoke.main.RecordListFragment;
import com.oblerix.mashaluoke.model.PushCount;
import com.oblerix.mashaluoke.network.ServerApi;
import com.oblerix.mashaluoke.task.ItemTask;
import com.oblerix.mashaluoke.task.ListTask;
import com.oblerix.mashaluoke.task.TaskCallback;
import com.oblerix.mashaluoke.task.ValidateTask;
import com.umeng.message.i;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {
	private FragmentManager fragmentManager;
	HomeFragment keyListFragment; // 钥匙列表

	/**
	 * Starts false so the first showKeyListFragment call does the replace; the two show methods
	 * flip it.
	 */
	private boolean isKeyListFragment = false;
	public RecordListFragment messageListFragment;
	/**
	 * Set in init when the stored push time equals "0"; numUiChange then also saves the server
	 * time as the first push time, once.
	 */
	boolean isFirst = false;

	private RadioButton homeBtn, messageBtn;
	private SatelliteMenu mSatelliteMenu;
	TextView msgNumView;
	/**
	 * Cleared on the first tap of the message tab and never set again here, so the badge stays
	 * hidden for the rest of this activity's life.
	 */
	boolean showMsgNum = true;
	public static MainActivity mainActivity;

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.key_list:
				showKeyListFragment();
				break;
			case R.id.message:
				showMsgNum = false;
				msgNumView.setVisibility(View.GONE);
				showMessageFragment();
				break;
			case R.id.check_all:
				if (keyListFragment != null) {
					keyListFragment.getAdapter().setSelectionMode(false);
					keyListFragment.setButtonsVisible(false);
				}
				break;
			case R.id.btn_delete:
				if (keyListFragment != null) {
					keyListFragment.getAdapter().deleteSelected();
					keyListFragment.setButtonsVisible(false);
				}
				break;
			}
		}
	};

	private void init() {
		getSupportActionBar().hide();
		initSatelliteMenu();
		initTabBar();
		showWelcome();
		// 显示钥匙列表
		homeBtn.setChecked(true);
		showKeyListFragment();

		String pushTime = MyApplication.settings.getInfoNumTime();
		// equals is called on the stored value, so getInfoNumTime must not return null here.
		if (pushTime.equals("0")) {
			isFirst = true;
		}

		new ItemTask(numUiChange, new ServerApi(mContext)).execute(new String[] { pushTime });
		syncKeys();
	}

	private void initSatelliteMenu() {
		mSatelliteMenu = (SatelliteMenu) findViewById(R.id.satelliteMenu);

		List<q> items = new ArrayList<q>();
		items.add(new q(5, R.drawable.setting_data));// 更多
		items.add(new q(4, R.drawable.setting_base));// 设置
		items.add(new q(2, R.drawable.setting_bind));// 添加钥匙
		items.add(new q(3, R.drawable.setting_open));// 远程开门记录
		items.add(new q(1, R.drawable.setting_scan));
		mSatelliteMenu.a(items);
		mSatelliteMenu.setOnItemClickedListener(new l() {
			@Override
			public void eventOccured(int id) {
				switch (id) {

				case 5: // 跳转到 选项
					Intent moreIntent = new Intent(mContext, MoreActivity.class);
					start_activity(moreIntent);
					break;

				case 4: // 跳转到 选项
					Intent settingIntent = new Intent(mContext, SettingActivity.class);
					start_activity(settingIntent);
					break;
				case 3: // 跳转到远程开门记录
					Intent recordsIntent = new Intent(mContext, OpenRecordsListActivity.class);
					startActivity(recordsIntent);
					break;
				case 2: // 跳转到绑定钥匙
					Intent bindIntent = new Intent(mContext, BindActivity.class);
					// Request code 1002 is the one onActivityResult checks before applying the
					// chosen community.
					startActivityForResult(bindIntent, 1002);
					break;
				case 1:
					Intent welcomeIntent = new Intent(mContext, WelcomeActivity.class);
					welcomeIntent.putExtra("needLogin", false);
					startActivity(welcomeIntent);
					break;
				}
			}

		});
	}

	private void initTabBar() {
		homeBtn = (RadioButton) findViewById(R.id.key_list);
		messageBtn = (RadioButton) findViewById(R.id.message);
		msgNumView = (TextView) findViewById(R.id.txt_msg_num);

		homeBtn.setOnClickListener(clickListener);
		messageBtn.setOnClickListener(clickListener);
	}

	/**
	 * Does nothing if the key list is already shown; otherwise it reuses the fragment made on
	 * first use, so repeated tab taps cause no extra transactions.
	 */
	final void showKeyListFragment() {
		if (!isKeyListFragment) {
			isKeyListFragment = true;
			if (keyListFragment == null) {
				keyListFragment = new HomeFragment();
			}
			fragmentManager.beginTransaction().replace(R.id.content, keyListFragment).commit();
		}
	}

	final void showMessageFragment() {
		if (isKeyListFragment) {
			isKeyListFragment = false;
			if (messageListFragment == null) {
				messageListFragment = new RecordListFragment();
			}
			fragmentManager.beginTransaction().replace(R.id.content, messageListFragment).commit();
		}
	}

	/**
	 * Four-step overlay: each tap shows the next layout and hides the others, and a tap on the
	 * fourth hides all. The flag is cleared before anything shows, so leaving midway does not
	 * bring it back.
	 */
	private void showWelcome() {
		if (MyApplication.settings.isFirstStartApp()) {
			MyApplication.settings.setFirstStartApp(false);// 设置为已打开过首次使用画面
			final RelativeLayout layout1 = (RelativeLayout) findViewById(R.id.layout1);
			final RelativeLayout layout2 = (RelativeLayout) findViewById(R.id.layout2);
			final RelativeLayout layout3 = (RelativeLayout) findViewById(R.id.layout3);
			final RelativeLayout layout4 = (RelativeLayout) findViewById(R.id.layout4);

			layout1.setVisibility(View.VISIBLE);

			layout1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					layout2.setVisibility(View.VISIBLE);
					layout1.setVisibility(View.GONE);
					layout3.setVisibility(View.GONE);
					layout4.setVisibility(View.GONE);
				}
			});

			layout2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					layout3.setVisibility(View.VISIBLE);
					layout1.setVisibility(View.GONE);
					layout2.setVisibility(View.GONE);
					layout4.setVisibility(View.GONE);
				}
			});

			layout3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					layout4.setVisibility(View.VISIBLE);
					layout1.setVisibility(View.GONE);
					layout2.setVisibility(View.GONE);
					layout3.setVisibility(View.GONE);
				}
			});

			layout4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					layout1.setVisibility(View.GONE);
					layout2.setVisibility(View.GONE);
					layout3.setVisibility(View.GONE);
					layout4.setVisibility(View.GONE);
				}
			});
		}
	}

	private TaskCallback numUiChange = new TaskCallback() {
		@Override
		public void lateUiChange(Object result) {
			PushCount push = (PushCount) result;
			if (push != null) {
				// Adds the new count to the stored counter, e.g. 3 stored plus 2 new gives 5, then
				// refreshes the badge; zero or negative counts leave the counter alone.
				if (push.pushListNum > 0) {
					int num = MyApplication.settings.getInfoNum();
					num += push.pushListNum;
					MyApplication.settings.setInfoNum(num);
					updateMsgNum();
				}
				if (isFirst) {
					MyApplication.settings.setFirstPushTime(push.serverTime);
					isFirst = false;
				}
				// Saved on every reply; init passes this value to the next ItemTask.
				MyApplication.settings.setInfoNumTime(push.serverTime);
			}
		}

		@Override
		public void preUiChange() {
		}
	};

	private void syncKeys() {
		// With no keys nothing is uploaded and the download starts directly. Otherwise
		// ValidateTask gets the JSON of all keys, and its callback decides whether to download.
		if (MyApplication.keys.size() <= 0) {
			ListTask task = new ListTask(downloadUiChange, new ServerApi(mContext), false);
			task.execute(new String[] { "3" });
		} else {
			ValidateTask task = new ValidateTask(uploadUiChange, new ServerApi(mContext), false);
			task.execute(new String[] { DatabaseManager.getInstance(mContext).getAllKeysJson() });
		}
	}

	private TaskCallback uploadUiChange = new TaskCallback() {
		@Override
		public void lateUiChange(Object result) {
			Boolean uploaded = (Boolean) result;
			// Only true starts the download, with an argument chosen by MyApplication.fullSync;
			// false ends the sync.
			if (uploaded) {
				ListTask task = new ListTask(downloadUiChange, new ServerApi(mContext), false);
				task.execute(new String[] { MyApplication.fullSync ? "3" : "1" });
			}
		}

		@Override
		public void preUiChange() {
		}
	};

	TaskCallback downloadUiChange = new TaskCallback() {
		@Override
		public void lateUiChange(Object result) {
			List list = (List) result;
			// A null or empty list skips both the database update and the reload.
			if (list != null && list.size() > 0) {
				DatabaseManager.getInstance(mContext).updateExistingKeys(list);
				if (keyListFragment != null) {
					keyListFragment.reloadKeys();
				}
			}
		}

		@Override
		public void preUiChange() {
		}
	};

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.key_home);
		/* 友盟推送 */
		i.a(mContext).a();
		mainActivity = this;
		fragmentManager = mainActivity.getSupportFragmentManager();

		// keys must be filled before init, because syncKeys in init uses their count to choose
		// between download and upload.
		MyApplication.initialize();
		MyApplication.keys = DatabaseManager.getInstance(this).getAllKeys();
		init();
	}

	@Override
	public void onResume() {
		super.onResume();
		updateMsgNum();
	}

	/**
	 * The badge shows the stored count only while it is positive and the message tab has not been
	 * opened; every other case hides it.
	 */
	final void updateMsgNum() {
		if (showMsgNum) {
			int num = MyApplication.settings.getInfoNum();
			if (num > 0) {
				msgNumView.setVisibility(View.VISIBLE);
				msgNumView.setText(num + "");
			} else {
				msgNumView.setVisibility(View.GONE);
			}
		} else {
			msgNumView.setVisibility(View.GONE);
		}
	}

	public void unregisterService() {
		if (keyListFragment != null) {
			keyListFragment.destroyConnector();
		}
	}

	public void closeSatelliteMenu() {
		mSatelliteMenu.a();
	}

	/**
	 * In selection mode a Back press leaves selection mode and hides the fragment buttons instead
	 * of leaving the screen. Only the ACTION_DOWN event is consumed.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (keyListFragment != null) {
			KeyListAdapter adapter = keyListFragment.getAdapter();
			if (adapter != null && adapter.isSelectionMode()) {
				if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					adapter.setSelectionMode(false);
					keyListFragment.setButtonsVisible(false);
					return true;
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A press starting at or above screenHeight minus 200 calls closeSatelliteMenu; e.g. on a
		// 1920-pixel screen, raw y up to 1720 closes it and lower presses do not. The event is
		// passed on in every case.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int screenHeight = dm.heightPixels;
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (ev.getRawY() <= screenHeight - 200) {
				closeSatelliteMenu();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only a BindActivity result (request 1002) with result code 2014 applies. A null intent
		// stores an empty community, and loadBanners and syncData get the same value.
		if (requestCode == 1002 && resultCode == 2014) {
			String community = "";
			if (intent != null) {
				community = intent.getStringExtra("community");
			}
			MyApplication.settings.setCommunity(community);
			if (keyListFragment != null) {
				keyListFragment.loadBanners(community);
				keyListFragment.syncData(community);
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}
}
