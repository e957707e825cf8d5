/*
 * Main screen listing the stored keys: it loads every key from DatabaseManager into the shared
 * MyApplication.keys list and shows either the swipe list or an empty layout. A banner carousel
 * sits above the list, rotated by a Timer and refilled when the ads task returns. An edit mode
 * lets keys be selected for deletion, and a popup menu and a satellite menu open other screens. As
 * the OpenListener, it tracks a Bluetooth unlock from the connecting dialog to success, failure or
 * invalid, clearing isScaning each time. On start and after a bind or successful unlock, pending
 * keys and open records are uploaded and their MyApplication sync queues are cleared only when the
 * server reports success.
 */
package com.oblerix.mashaluoke.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.ext.SatelliteMenu;
import android.view.ext.l;
import android.view.ext.q;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblerix.mashaluoke.MyApplication;
import com.oblerix.mashaluoke.R;
import com.oblerix.mashaluoke.adapter.GalleryAdapter;
import com.oblerix.mashaluoke.adapter.KeyListAdapter;
import com.oblerix.mashaluoke.bluetooth.OpenListener;
import com.oblerix.mashaluoke.component.CustomGallery;
import com.oblerix.mashaluoke.model.Banner;
import com.oblerix.mashaluoke.model.KeyInfo;
import com.oblerix.mashaluoke.model.Lock;
import com.oblerix.mashaluoke.network.ServerApi;
import com.oblerix.mashaluoke.database.DatabaseManager;
import com.oblerix.mashaluoke.task.ListQueryTask;
import com.oblerix.mashaluoke.task.QueryTask;
import com.oblerix.mashaluoke.task.TaskCallback;
import com.oblerix.mashaluoke.task.ValidateTask;
import com.oblerix.mashaluoke.task.umeng.AddTagsTask;
import com.oblerix.mashaluoke.util.AppUtils;
import com.fortysevendeg.android.swipelistview.SwipeListView;
import com.fortysevendeg.android.swipelistview.BaseSwipeListViewListener;
import com.dalretec.common.util.CommonUtil;
import com.umeng.message.i;
import com.umeng.update.c;
import com.umeng.update.p;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class KeyListActivity extends BaseKeyActivity implements
		OpenListener {
	public static final String TAG = "KeyListActivity";
	/**
	 * Created once by the first initHeaderView call and cancelled in onDestroy; it runs
	 * ImageTimerTask on a background thread.
	 */
	private Timer timer;
	private SwipeListView swipeListView;
	CustomGallery gallery;
	/**
	 * Carousel position 0 to 2, written on the timer thread and read on the UI thread when the
	 * selection is applied.
	 */
	int galleryIndex = 0;
	KeyListAdapter mAdapter;
	/**
	 * Connecting dialog from the latest open_start; each outcome callback dismisses it when it is
	 * not null.
	 */
	Dialog mDialog;
	private PopupWindow menuDialog;
	private ImageView menuView;

	/**
	 * Static reference to the latest created instance, set in onCreate.
	 */
	public static KeyListActivity keyListActivity;

	private LinearLayout nullLayout;

	private GalleryAdapter galleryAdapter;

	SatelliteMenu mSatelliteMenu;

	private void getAds(String communityName) {
		new ListQueryTask(adsUiChange, new ServerApi(mContext))
				.execute(communityName);
	}

	/**
	 * Order matters: the swipe list reads MyApplication.keys, which onCreate fills before calling
	 * this. The header starts with placeholder banners until getAds returns real ones.
	 */
	private void init() {
		getSupportActionBar().hide();
		initActionBar(false);
		initMenu();
		initHeaderView(null);
		initSwipeListView();
		initSatelliteMenu();

		isScaning = false;

		getAds(MyApplication.settings.getCommunity());
		uploadRecords();
		uploadKeys("");
	}

	/**
	 * Toggles the bar between normal mode (title and menu button) and edit mode (cancel and
	 * delete), and re-attaches the shared click listener on every call.
	 */
	final void initActionBar(boolean editMode) {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		TextView tv_cancel = (TextView) findViewById(R.id.tv_cancle_action);
		TextView tv_delete_keys = (TextView) findViewById(R.id.tv_delete_keys);
		// The menu button drops the popup below itself; edit mode puts delete in its place.
		menuView = (ImageView) findViewById(R.id.iv_menu);

		if (editMode) {
			tv_cancel.setVisibility(View.VISIBLE);
			tv_delete_keys.setVisibility(View.VISIBLE);
			tv_title.setVisibility(View.GONE);
			menuView.setVisibility(View.GONE);
		} else {
			tv_cancel.setVisibility(View.GONE);
			tv_delete_keys.setVisibility(View.GONE);
			tv_title.setVisibility(View.VISIBLE);
			menuView.setVisibility(View.VISIBLE);
		}
		tv_cancel.setOnClickListener(clickListener);
		tv_delete_keys.setOnClickListener(clickListener);
		menuView.setOnClickListener(clickListener);
	}

	/**
	 * Called with null at start-up and again by adsUiChange with the server's banners. The adapter
	 * is built once and later only given new items, and the timer is also started only once.
	 */
	final void initHeaderView(List<Banner> banners) {
		gallery = (CustomGallery) findViewById(R.id.gallery);
		final ImageView round1 = (ImageView) findViewById(R.id.round1);
		final ImageView round2 = (ImageView) findViewById(R.id.round2);
		final ImageView round3 = (ImageView) findViewById(R.id.round3);
		// Three empty banners keep the carousel and its three dots in step before any ads arrive.
		if (banners == null) {
			banners = new ArrayList<Banner>();
			banners.add(new Banner());
			banners.add(new Banner());
			banners.add(new Banner());
		}
		if (galleryAdapter == null) {
			galleryAdapter = new GalleryAdapter(mContext, banners);
			gallery.setAdapter(galleryAdapter);
		} else {
			galleryAdapter.setItems(banners);
		}

		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// Only positions 0 to 2 move the highlighted dot. This matches the timer, which
				// never selects a higher index.
				switch (position) {
				case 0:
					round1.setImageResource(R.drawable.round);
					round2.setImageResource(R.drawable.round2);
					round3.setImageResource(R.drawable.round2);
					break;
				case 1:
					round2.setImageResource(R.drawable.round);
					round1.setImageResource(R.drawable.round2);
					round3.setImageResource(R.drawable.round2);
					break;
				case 2:
					round3.setImageResource(R.drawable.round);
					round2.setImageResource(R.drawable.round2);
					round1.setImageResource(R.drawable.round2);
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		if (timer == null) {
			timer = new Timer();
			// First change after 3000 ms, then every 3000 ms.
			timer.schedule(new ImageTimerTask(), 3000, 3000);
		}

	}

	/**
	 * Builds the dropdown menu once; showMenuDialog and dismissMenuDialog reuse the same
	 * PopupWindow.
	 */
	private void initMenu() {

		View menuLayout = LayoutInflater.from(mContext).inflate(R.layout.menu,
				null);
		menuDialog = new PopupWindow(menuLayout);

		// A measure with unspecified specs gives the content's natural height, which becomes the
		// popup height. The width is half the screen, for example 540 px on a 1080 px display.
		menuLayout.measure(0, 0);
		menuDialog.setWidth(getResources().getDisplayMetrics().widthPixels / 2);
		menuDialog.setHeight(menuLayout.getMeasuredHeight());
		// PopupWindow needs a background drawable to react to touches outside it and to the back
		// key on older Android releases.
		menuDialog.setBackgroundDrawable(new BitmapDrawable());

		RelativeLayout rl_help = (RelativeLayout) menuLayout
				.findViewById(R.id.rl_help);
		RelativeLayout rl_about = (RelativeLayout) menuLayout
				.findViewById(R.id.rl_about);
		RelativeLayout rl_check_update = (RelativeLayout) menuLayout
				.findViewById(R.id.rl_check_update);
		RelativeLayout rl_evaluate = (RelativeLayout) menuLayout
				.findViewById(R.id.rl_evaluate);

		rl_help.setOnClickListener(clickListener);
		rl_about.setOnClickListener(clickListener);
		rl_check_update.setOnClickListener(clickListener);
		rl_evaluate.setOnClickListener(clickListener);
	}

	private void initSatelliteMenu() {
		mSatelliteMenu = (SatelliteMenu) findViewById(R.id.SatelliteMenu);

		// Item ids 1, 2 and 3 are the cases handled in eventOccured below.
		List<q> items = new ArrayList<q>();
		items.add(new q(1, R.drawable.li_open));
		items.add(new q(2, R.drawable.li_bind));
		items.add(new q(3, R.drawable.li_list));
		mSatelliteMenu.a(items);

		mSatelliteMenu.setOnItemClickedListener(new l() {
			public void eventOccured(int id) {
				Intent intent;
				switch (id) {
				case 1:

					intent = new Intent(mContext, WelcomeActivity.class);
					// The needLogin extra is sent as false when WelcomeActivity is opened from
					// this menu.
					intent.putExtra("needLogin", false);

					startActivity(intent);
					dismissMenuDialog();
					break;
				case 2:
					intent = new Intent(mContext, BindActivity.class);
					// Request code 1002 is the one onActivityResult waits for.
					startActivityForResult(intent, 1002);
					dismissMenuDialog();
					break;
				case 3:
					intent = new Intent(mContext, OpenRecordsListActivity.class);
					startActivity(intent);
					dismissMenuDialog();
					break;

				}
			}
		});

	}

	/**
	 * Sets up swipe handling so that a right swipe start or a long press enters edit mode and a
	 * tap opens or selects a key. It then shows the list or the empty layout.
	 */
	private void initSwipeListView() {

		nullLayout = (LinearLayout) findViewById(R.id.ll_ll);
		nullLayout.setOnClickListener(clickListener);
		swipeListView = (SwipeListView) findViewById(R.id.keylist_swipe);
		swipeListView.setSwipeListViewListener(new BaseSwipeListViewListener() {
			@Override
			public void onClosed(int position, boolean fromRight) {

			}

			@Override
			public void onListChanged() {

			}

			@Override
			public void onMove(int position, float x) {

			}

			@Override
			public void onStartOpen(int position, int action, boolean right) {
				// Only this action and direction switch the list into edit mode; other swipe
				// starts are ignored.
				if (action == 0 && right) {
					mAdapter.setSelectionMode(true);
					initActionBar(true);
				}
			}

			@Override
			public void onStartClose(int position, boolean right) {

			}

			@Override
			public void onClickFrontView(int position) {
				// A null item is ignored. In edit mode a tap flips the lock's selected flag and
				// redraws; otherwise the lock goes to KeyDetailActivity under the "key" extra.
				Lock lock = (Lock) mAdapter.getItem(position);
				if (lock != null) {
					mSatelliteMenu.a();
					dismissMenuDialog();
					if (mAdapter.isSelectionMode()) {
						if (lock.selected) {
							lock.selected = false;
						} else
							lock.selected = true;
						mAdapter.notifyDataSetChanged();
					} else {
						Intent intent = new Intent(mContext,
								KeyDetailActivity.class);
						intent.putExtra("key", lock);
						start_activity(intent);
					}
				}

			}

			@Override
			public void onLongClickFrontView(int position) {
				mAdapter.setSelectionMode(true);
				initActionBar(true);
			}

			@Override
			public void onClickBackView(int position) {

			}

			@Override
			public void onOpened(int position, boolean toRight) {

			}

			@Override
			public void onDismiss(int[] reverseSortedPositions) {
			}

		});
		swipeListView.setSwipeMode(3);
		swipeListView.setSwipeActionLeft(0);
		swipeListView.setSwipeActionRight(0);
		// Offsets come from the screen width; on a 1080 px screen the left offset is 900 px (5/6)
		// and the right offset is 1080 px.
		swipeListView.setOffsetLeft(getResources().getDisplayMetrics().widthPixels * 5 / 6);
		swipeListView.setOffsetRight(getResources().getDisplayMetrics().widthPixels);
		swipeListView.setAnimationTime(0);
		swipeListView.setSwipeOpenOnLongPress(true);
		// The empty layout shows instead when no keys are stored.
		if (MyApplication.keys.size() > 0) {
			showList();
		} else {
			showNull();
		}

	}

	/**
	 * Cycles the index 0, 1, 2, 0. Views may only be touched on the UI thread, so the selection
	 * change is posted there.
	 */
	class ImageTimerTask extends TimerTask {
		@Override
		public void run() {
			if (galleryIndex < 2) {
				galleryIndex += 1;
			} else {
				galleryIndex = 0;
			}
			runOnUiThread(new Runnable() {
				public void run() {
					gallery.setSelection(galleryIndex);
				}
			});
		}
	}

	/**
	 * The adapter is created once over MyApplication.keys; later calls hand it the reloaded list
	 * through setItems.
	 */
	private void showList() {
		swipeListView.setVisibility(View.VISIBLE);
		nullLayout.setVisibility(View.GONE);
		if (mAdapter == null) {
			mAdapter = new KeyListAdapter(mContext, MyApplication.keys);
			swipeListView.setAdapter(mAdapter);
		} else {
			mAdapter.setItems(MyApplication.keys);
		}
	}

	private void showMenuDialog() {
		// Dropped 20 px below the menu button.
		menuDialog.showAsDropDown(menuView, 0, 20);
	}

	final void dismissMenuDialog() {
		menuDialog.dismiss();
	}

	/**
	 * 没有钥匙时显示空布局
	 */
	private void showNull() {
		swipeListView.setVisibility(View.GONE);
		nullLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Uploads the keys of pending ids (uploadKeyUiChange clears keySync on success); the community
	 * tag is sent to the push service when the name is not blank.
	 */
	private void uploadKeys(String communityName) {
		String serverIds = MyApplication.keySync.getPending();
		if (CommonUtil.isNotBlank(serverIds)) {
			new ValidateTask(uploadKeyUiChange, new ServerApi(mContext), false).execute(
					DatabaseManager.getInstance(mContext).getKeysJsonByServerIds(serverIds));
		}

		if (CommonUtil.isNotBlank(communityName)) {
			new AddTagsTask(null, mContext).execute(communityName);
		}

	}

	/**
	 * Records are uploaded only when ids are pending; recordSync is cleared only after the
	 * server reports success, so a failed upload is retried on the next call.
	 */
	private void uploadRecords() {
		String openTimes = MyApplication.recordSync.getPending();
		if (CommonUtil.isNotBlank(openTimes)) {
			String recordsJson = DatabaseManager.getInstance(mContext)
					.getRecordsJson(openTimes);
			new QueryTask(uploadRecordsUiChange, new ServerApi(mContext))
					.execute(recordsJson);
		}
	}

	/**
	 * One listener serves the action bar, the empty layout and the popup rows, and tells them
	 * apart by view id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_delete_keys:
				// The adapter removes the selected keys before the bar returns to normal mode.
				mAdapter.deleteSelected();
				initActionBar(false);
				break;
			case R.id.tv_cancle_action:
				mAdapter.setSelectionMode(false);
				initActionBar(false);
				break;
			// Tapping the empty layout opens the bind screen with request 1002, the same as
			// satellite item 2.
			case R.id.ll_ll:
				mSatelliteMenu.a();
				dismissMenuDialog();
				Intent intent = new Intent(mContext, BindActivity.class);
				startActivityForResult(intent, 1002);
				break;
			case R.id.iv_menu:
				showMenuDialog();
				break;
			case R.id.rl_help:
				Intent helpIntent = new Intent(mContext, HelpAndFeedbackActivity.class);
				helpIntent.putExtras(new Bundle());
				start_activity(helpIntent);
				dismissMenuDialog();
				mSatelliteMenu.a();
				break;
			case R.id.rl_about:
				Intent aboutIntent = new Intent(mContext, InfoActivity.class);
				Bundle extras = new Bundle();
				extras.putString("url", getString(R.string.about_url));
				extras.putString("title",
						getString(R.string.about_blzx));
				aboutIntent.putExtras(extras);
				start_activity(aboutIntent);
				dismissMenuDialog();
				mSatelliteMenu.a();
				break;
			case R.id.rl_check_update:
				mSatelliteMenu.a();
				// The wait dialog is kept in progress so the update callback can dismiss it before
				// it handles the status.
				progress = CommonUtil.showWaitDialog(mContext);
				c.a(mContext);
				c.a(false);
				c.b(false);
				c.a(new com.umeng.update.l() {
					@Override
					public void onUpdateReturned(int status,
							p updateInfo) {
						if (progress != null) {
							progress.dismiss();
						}
						// Status 0 passes updateInfo on, and 1 to 3 show the toast_no_update,
						// toast_no_wifi and toast_no_timeout messages; any other status only
						// closes the wait dialog.
						switch (status) {
						case 0:
							c.a(mContext,
									updateInfo);
							break;
						case 1:
							Toast.makeText(mContext,
									getString(R.string.toast_no_update), Toast.LENGTH_SHORT)
									.show();
							break;
						case 2:
							Toast.makeText(mContext,
									getString(R.string.toast_no_wifi), Toast.LENGTH_SHORT).show();
							break;
						case 3:
							Toast.makeText(mContext,
									getString(R.string.toast_no_timeout), Toast.LENGTH_SHORT)
									.show();
							break;
						}
					}
				});
				break;
			case R.id.rl_evaluate:
				try {
					// Opens the app's store page by package name. If no app handles the market
					// link, startActivity throws, the catch swallows it, and the menu stays open.
					Uri uri = Uri.parse("market://details?id="
							+ getPackageName());
					Intent evaluate = new Intent(Intent.ACTION_VIEW, uri);
					evaluate.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(evaluate);
					dismissMenuDialog();
					mSatelliteMenu.a();
				} catch (Exception e) {
				}
				break;
			default:
				break;
			}

		}
	};
	private TaskCallback adsUiChange = new TaskCallback() {
		@Override
		public void preUiChange() {
		}

		@Override
		public void lateUiChange(Object data) {
			@SuppressWarnings("unchecked")
			List<Banner> result = (List<Banner>) data;
			// Fewer than three banners leave the current carousel and settings unchanged. Only the
			// first three are saved to settings, though the whole list goes to the carousel.
			if (result != null && result.size() >= 3) {
				MyApplication.settings.setImageOne(result.get(0));
				MyApplication.settings.setImageTwo(result.get(1));
				MyApplication.settings.setImageThree(result.get(2));
				initHeaderView(result);
			}
		}
	};
	private TaskCallback uploadKeyUiChange = new TaskCallback() {
		@Override
		public void preUiChange() {
		}

		@Override
		public void lateUiChange(Object data) {
			Boolean result = (Boolean) data;
			if (result) {
				MyApplication.keySync.clearPending();
			}
		}
	};
	private TaskCallback uploadRecordsUiChange = new TaskCallback() {
		@Override
		public void preUiChange() {
		}

		@Override
		public void lateUiChange(Object data) {
			Boolean result = (Boolean) data;
			if (result) {
				MyApplication.recordSync.clearPending();
			}
		}
	};

	public void closeOpenedItems() {

		swipeListView.closeOpenedItems();
	}

	/**
	 * Scales by densityDpi/160 and truncates; for example, 10 dp at 480 dpi gives 10 * 3.0 = 30
	 * px.
	 */
	public int convertDpToPixel(float dp) {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		float px = dp * (metrics.densityDpi / 160f);
		return (int) px;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// In edit mode, a back-key press leaves edit mode and is consumed, so the screen is not
		// closed.
		if (mAdapter != null && mAdapter.isSelectionMode()
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			mAdapter.setSelectionMode(false);
			initActionBar(false);
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a 1002 request that ends with result 2014 counts. Without result data the community
		// becomes an empty string, so uploadKeys skips the tag task.
		if (requestCode == 1002 && resultCode == 2014) {
			String communityName = "";
			if (data != null) {
				communityName = data.getStringExtra("community");
			}
			MyApplication.settings.setCommunity(communityName);
			getAds(communityName);
			uploadKeys(communityName);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The soft input mode is set on the window before super.onCreate.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.key_list_activity);
		i.a(mContext).a();
		keyListActivity = this;
		// Registers this screen for the open_* callbacks below.
		setOpenListener(this);
		MyApplication.initialize();
		// Keys must be loaded before init, because initSwipeListView chooses the list or the empty
		// layout from their count.
		MyApplication.keys = DatabaseManager.getInstance(KeyListActivity.this)
				.getAllKeys();
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The carousel's timer would outlive this screen; a new screen starts its own.
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Reloads keys from the database each time the screen returns, so keys bound or changed on
		// other screens show up.
		update();
	}

	@Override
	public void open_failure(boolean showResult) {
		Log.i("Robin", getClass().getSimpleName() + "_ERROR : "
				+ "------------------------------------------------------------");
		if (showResult) {
			showOpenFailure();
		}

		// The sensor is re-enabled after failure so the user can retry, as showOpenSuccess and
		// showOpenInvalid do after theirs.
		if (shakeFeedback != null) {
			shakeFeedback.setEnabled(true);
		}

		if (mDialog != null) {
			mDialog.dismiss();
		}
		isScaning = false;
	}

	@Override
	public void open_invalid() {
		showOpenInvalid();
		if (mDialog != null) {
			mDialog.dismiss();
		}
		isScaning = false;
	}

	@Override
	public void open_start() {

		// A new dialog is built on each call. Its cancel button resets isScaning, re-enables
		// shakeFeedback, stops the scan and disconnects.
		mDialog = new Dialog(mContext, R.style.dialog);
		View dialogView = mInflater.inflate(R.layout.dialog_connection, null);

		TextView button = (TextView) dialogView
				.findViewById(R.id.bt_connection_cancel);
		button.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				isScaning = false;
				mDialog.dismiss();
				if (shakeFeedback != null) {
					shakeFeedback.setEnabled(true);
				}
				mBluetoothManager.stopScan();
				mBluetoothManager.disconnect();
			}
		});
		mDialog.setContentView(dialogView);
		mDialog.show();
	}

	@Override
	public void open_success() {
		showOpenSuccess();
		if (mDialog != null) {
			mDialog.dismiss();
		}
		isScaning = false;
		// The unlock is stored locally and its open time queued before uploading, so a failed
		// upload can still be retried from recordSync.
		KeyInfo record = Lock.buildRecord(mKey);
		// When Lock.buildRecord returns null nothing is stored, queued or uploaded. A blank key
		// community is saved as an empty string before the ads are reloaded.
		if (record != null) {
			DatabaseManager.getInstance(mContext).insertRecord(record);
			MyApplication.recordSync.addPending(record.openTime);
			String communityName = "";
			if (CommonUtil.isNotBlank(mKey.community)) {
				communityName = mKey.community;
			}
			MyApplication.settings.setCommunity(communityName);
			getAds(communityName);
			uploadRecords();

		}

	}

	/**
	 * An expired key, per AppUtils.isExpired, or disabled Bluetooth only shows a toast. Otherwise
	 * the flags are set for a single-key scan, the dialog is shown, and the key goes to
	 * connectItem.
	 */
	public void scan(Lock key) {
		if (AppUtils.isExpired(key)) {
			CommonUtil.showToast(mContext, getString(R.string.key_已过期));
		} else {
			if (mBluetoothManager.isEnabled()) {
				isScaning = true;
				isScanAll = false;
				open_start();
				connectItem(key);
			} else {
				CommonUtil.showToast(mContext, getString(R.string.蓝牙未打开));
			}
		}
	}

	/**
	 * Reads all keys from the database again, replaces the shared list, and switches between the
	 * list and the empty layout.
	 */
	public void update() {
		MyApplication.keys = DatabaseManager.getInstance(mContext).getAllKeys();
		if (MyApplication.keys.size() > 0) {
			showList();
		} else {
			showNull();
		}
	}
}
