/*
 * Drives the home tab: a banner carousel, the list of stored keys, and the door-opening flow with
 * its dialog and record upload. onCreateView builds the gallery, swipe list and title buttons,
 * starts the banner query, uploads pending open records and syncs pending keys; onStart and
 * onResume reload keys from the database. handleKey checks a key and starts an open, after which
 * open_success, open_failure or open_invalid closes the dialog and resets the shared opening flag.
 * The helper listeners, callbacks and handlers in this package act on the fragment through its
 * package-private fields.
 */
package com.oblerix.mashaluoke.main;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblerix.mashaluoke.MyApplication;
import com.oblerix.mashaluoke.R;
import com.oblerix.mashaluoke.adapter.GalleryAdapter;
import com.oblerix.mashaluoke.adapter.KeyListAdapter;
import com.oblerix.mashaluoke.bluetooth.OpenListener;
import com.oblerix.mashaluoke.component.CustomGallery;
import com.oblerix.mashaluoke.database.DatabaseManager;
import com.oblerix.mashaluoke.model.Banner;
import com.oblerix.mashaluoke.model.KeyInfo;
import com.oblerix.mashaluoke.model.Lock;
import com.oblerix.mashaluoke.network.ServerApi;
import com.oblerix.mashaluoke.task.ListQueryTask;
import com.oblerix.mashaluoke.task.QueryTask;
import com.oblerix.mashaluoke.task.TaskCallback;
import com.oblerix.mashaluoke.task.ValidateTask;
import com.oblerix.mashaluoke.task.umeng.AddTagsTask;
import com.oblerix.mashaluoke.util.AppUtils;
import com.fortysevendeg.android.swipelistview.SwipeListView;
import com.dalretec.common.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;

public class HomeFragment extends OpenDoorFragment implements OpenListener{
    /**
     * Created once by showKeyList over MyApplication.keys. The helper listeners use it for
     * selection mode, deletion and item lookup.
     */
    KeyListAdapter keyAdapter;
    private LinearLayout emptyLayout;
    private SwipeListView swipeList;
    CustomGallery gallery;
    private GalleryAdapter bannerAdapter;
    private Timer galleryTimer;
    /**
     * Holds either the server banner list or three placeholders. BannerTaskCallback replaces it,
     * and BannerClickListener reads it.
     */
    List banners;
    /**
     * Carousel position from 0 to 2. GalleryTimerTask advances it on the timer thread, and
     * GallerySelectHandler applies it.
     */
    int galleryIndex = 0;
    /**
     * Set in onCreate to the most recently created fragment.
     */
    public static HomeFragment instance;
    private TextView bindButton;
    private TextView clearButton;
    public SharedPreferences countPrefs;
    public TextView countText;
    /**
     * Key to open again when counting is on; RetryHandler hands it back to handleKey after each
     * result.
     */
    Lock pendingKey;
    Dialog dialog;
    SharedPreferences.Editor countEditor;
    /**
     * Turns on the open-attempt counters and the automatic retry. countPrefs, countEditor and
     * countText are created in onCreateView only when this is true, and every other counting step
     * checks it as well.
     */
    private boolean countingEnabled = false;
    private int reopenDelay = 2500;//delay before reopen door

    /**
     * Set in open_start and open_success; their difference becomes the "opendoor_time" sent with
     * the record in uploadPendingRecords.
     */
    private long openStartTime;
    private long openEndTime;

    /**
     * setupViews passes null here, so showBanners starts with placeholders.
     */
    @SuppressWarnings("unchecked")
    private void bindGallery(View parent, List banners) {
        gallery = (CustomGallery) parent.findViewById(R.id.gallery);
        ImageView firstIcon = (ImageView) parent.findViewById(R.id.first_icon);
        ImageView secondIcon = (ImageView) parent.findViewById(R.id.second_icon);
        ImageView thirdIcon = (ImageView) parent.findViewById(R.id.third_icon);
        gallery.setOnItemSelectedListener(new GalleryIndicatorListener(this,
                firstIcon, secondIcon, thirdIcon));
        this.banners = banners;
        showBanners();
    }

    /**
     * Builds the gallery, key list and buttons before starting the background work, since
     * BannerTaskCallback redraws the gallery. On a fresh fragment both open times are still 0
     * here, so the duration uploadPendingRecords sends is "0.0" cut to "0.". syncData("") uploads
     * pending keys but adds no tag.
     */
    private void setupViews(View parent) {
        bindGallery(parent, null);
        setupList(parent);
        bindButtons(parent);

        opening = false;
        loadBanners(MyApplication.settings.getCommunity());
        uploadPendingRecords();

        syncData("");
    }

    private void setupList(View parent) {
        emptyLayout = (LinearLayout) parent.findViewById(R.id.empty_layout);
        emptyLayout.setOnClickListener(clickListener);

        swipeList = (SwipeListView) parent.findViewById(R.id.key_swipe_list);
        swipeList.setSwipeListViewListener(new SwipeCallback(this));
        swipeList.setSwipeMode(3);
        swipeList.setSwipeActionLeft(0);
        swipeList.setSwipeActionRight(0);
        // On a 1080-pixel-wide screen, the left offset is 1080 * 5 / 6 = 900 pixels and the right
        // offset is the full 1080.
        swipeList.setOffsetLeft(getResources().getDisplayMetrics().widthPixels * 5 / 6);
        swipeList.setOffsetRight(getResources().getDisplayMetrics().widthPixels);
        swipeList.setAnimationTime(0);
        swipeList.setSwipeOpenOnLongPress(true);

        if (MyApplication.keys.size() > 0) {
            showKeyList();
        } else {
            showEmpty();
        }
    }

    /**
     * The adapter is built once over MyApplication.keys, and later calls hand it the current list
     * through setItems. reloadKeys puts a new list from the database into MyApplication.keys, and
     * setItems is what points the adapter at that new list.
     */
    private void showKeyList() {
        swipeList.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        if(keyAdapter == null){
            keyAdapter = new KeyListAdapter(getActivity(),MyApplication.keys);
            swipeList.setAdapter(keyAdapter);
        }else{
            keyAdapter.setItems(MyApplication.keys);
        }

        swipeList.setAdapter(keyAdapter);
    }

    private void showEmpty() {
        swipeList.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on every reloadKeys and every banner result, so it reuses the adapter and starts the
     * Timer only once. The first GalleryTimerTask runs after 3000 ms and then every 3000 ms until
     * onDestroyView cancels it. The click listener is set again on each call.
     */
    final void showBanners() {
        // three placeholder banners until the server list arrives
        if(banners == null){
            banners = new ArrayList();
            banners.add(new Banner());
            banners.add(new Banner());
            banners.add(new Banner());
        }

        if (bannerAdapter == null) {
            bannerAdapter = new GalleryAdapter(getActivity(), banners);
        } else {
            bannerAdapter.setItems(banners);
        }
        gallery.setAdapter(bannerAdapter);
        if (galleryTimer == null) {
            galleryTimer = new Timer();
            galleryTimer.schedule(new GalleryTimerTask(this), 3000, 3000);
        }
        gallery.setOnItemClickListener(new BannerClickListener(this));
    }

    /**
     * second_button and third_button become the selection buttons: ActionClickListener handles
     * them, and setButtonsVisible shows them. first_button is hidden.
     */
    public void bindButtons(View parent) {
        TextView title = (TextView) parent.findViewById(R.id.title);
        title.setText(R.string.tab_home);
        bindButton = (TextView) parent.findViewById(R.id.second_button);
        clearButton = (TextView) parent.findViewById(R.id.third_button);

        TextView addButton = (TextView) parent.findViewById(R.id.first_button);
        addButton.setVisibility(View.GONE);

        bindButton.setOnClickListener(clickListener);
        clearButton.setOnClickListener(clickListener);
    }

    public void loadBanners(String community) {
        new ListQueryTask(bannerCallback, new ServerApi(getActivity()))
                .execute(community);
    }

    public void setButtonsVisible(boolean showButtons) {
        if (showButtons) {
            bindButton.setVisibility(View.VISIBLE);
            clearButton.setVisibility(View.VISIBLE);
        } else {
            bindButton.setVisibility(View.GONE);
            clearButton.setVisibility(View.GONE);
        }
    }

    /**
     * Checks a key and starts opening it, in this order: a key with online set is refused, then a
     * key that AppUtils.isExpired reports, then any key while the connector is not enabled. A key
     * that passes all three sets opening, clears autoOpen, and goes through open_start to
     * openDoor.
     */
    public void handleKey(Lock mKey) {
        // With counting on, every call adds to all_count, including calls for refused keys, and
        // the key is kept for RetryHandler.
        if(countingEnabled){
            pendingKey = mKey;
            //count all:
            countEditor.putInt("all_count", countPrefs.getInt("all_count", 0) + 1).commit();
            countText.setText("all:\t" + countPrefs.getInt("all_count", 0) + "\r\n" +
                    "successful:\t" + countPrefs.getInt("successful_count", 0) + "\r\n" +
                    "fail:\t" + countPrefs.getInt("fail_count", 0));
        }

        if (mKey.online) {
            Log.i("Kestrel",
                    this.getClass().getSimpleName() + "_ERROR : " +
                            "key.invalid==true");
            CommonUtil.showToast(getActivity(), getString(R.string.cannot_open));
        } else if (AppUtils.isExpired(mKey)) {
            Log.i("Kestrel",
                    this.getClass().getSimpleName() + "_ERROR : " +
                            "KeyUtil.isDelay(key)");
            CommonUtil.showToast(getActivity(), new StringBuilder(String.valueOf(mKey.lockName))
                    .append(getString(R.string.key_expired)).toString());
        } else if (connector.isEnabled()){
            // opening stays true until a result callback or the dialog's cancel resets it.
            // open_failure reads it to decide whether to show the device-not-found message.
            opening = true;
            autoOpen = false;
            open_start();
            openDoor(mKey);
        } else {
            CommonUtil.showToast(getActivity(), getString(R.string.bluetooth_disabled));
        }
    }

    /**
     * Field initializers run before onCreateView, so this listener exists by the time setupList
     * and bindButtons attach it.
     */
    private View.OnClickListener clickListener = new ActionClickListener(this);

    /**
     * Uploads the keys of pending ids (toggleCallback clears them on success). The empty string
     * passed from setupViews skips the tag task; only a non-blank source is sent.
     */
    public void syncData(String from) {
        String ids = MyApplication.keySync.getPending();
        if (CommonUtil.isNotBlank(ids)) {
            new ValidateTask(toggleCallback, new ServerApi(getActivity()), false)
                    .execute(DatabaseManager.getInstance(getActivity()).getKeysJsonByServerIds(ids));
        }

        if (CommonUtil.isNotBlank(from)) {
	            new AddTagsTask(null,getActivity()).execute(from);
        }
    }

    /**
     * Runs in both onStart and onResume. It replaces MyApplication.keys with every key in the
     * database, switches between the list and the empty view, and re-runs showBanners, which
     * starts no second timer.
     */
    public void reloadKeys() {
        MyApplication.keys = DatabaseManager.getInstance(getActivity()).getAllKeys();
        if (MyApplication.keys.size() > 0) {
            showKeyList();
        } else {
            showEmpty();
        }
        showBanners();
    }

    public KeyListAdapter getAdapter() {
        return keyAdapter;
    }

    public void destroyConnector() {
        connector.destroy();
    }

    /**
     * Uploads stored records for the pending open time; ClearTaskCallback clears that pending mark
     * only when the upload succeeds.
     */
    public void uploadPendingRecords() {
        // The pending value goes to getRecordsJson unchanged; when it is blank, nothing is waiting
        // and no upload starts.
        String openTimes = MyApplication.recordSync.getPending();
        if (CommonUtil.isNotBlank(openTimes)) {
            String localRecords =
                    DatabaseManager.getInstance(getActivity()).getRecordsJson(openTimes);
            JSONArray recordsArray;
            try {
                // add the community and the opening duration to the first record before upload
                recordsArray = new JSONArray(localRecords);
                // The community id is looked up in the "community_list" preferences under the
                // current key's mac, and it is "" when none is stored.
                SharedPreferences prefs =
                        getActivity().getSharedPreferences("community_list",
                                Context.MODE_PRIVATE);
                String communityId =
                        prefs.getString(key.mac, "");
                // The duration is in seconds as a double, cut to its first two characters. For
                // example, 12345 ms gives "12.345" and then "12", while 3456 ms gives "3.".
                String duration =
                        new StringBuilder().append((openEndTime - openStartTime) / 1000d)
                                .toString();
                if (duration.length() > 2) {
                    duration = duration.substring(0, 2);
                }
                // Only the first stored record is sent, with both fields added. If parsing fails
                // or the array is empty, the exception is caught and ignored, and the records go
                // up just as the database returned them.
                recordsArray =
                        new JSONArray().put(recordsArray.getJSONObject(0)
                                .put("community", communityId).put("opendoor_time", duration));
                localRecords = recordsArray.toString();
            } catch (Exception e) {
            }
            new QueryTask(clearCallback, new ServerApi(getActivity()))
                    .execute(localRecords);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListener(this);
        instance = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_swipe, null);
        // The counters are read from the private "openCount" preferences and shown, and tapping
        // the text resets them through ResetCountClickListener.
        if(countingEnabled){
            countPrefs = getActivity().getSharedPreferences("openCount", Context.MODE_PRIVATE);
            countEditor = countPrefs.edit();
            countText = (TextView) parent.findViewById(R.id.countText);
            countText.setVisibility(View.VISIBLE);
            countText.setText("all:\t" + countPrefs.getInt("all_count", 0) + "\r\n" +
                    "successful:\t" + countPrefs.getInt("successful_count", 0) + "\r\n" +
                    "fail:\t" + countPrefs.getInt("fail_count", 0));
            countText.setOnClickListener(new ResetCountClickListener(this));
        }
        setupViews(parent);
        return parent;
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadKeys();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The carousel's timer would outlive the view; the next view starts its own.
        if (galleryTimer != null) {
            galleryTimer.cancel();
            galleryTimer = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        reloadKeys();
    }

    private TaskCallback bannerCallback = new BannerTaskCallback(this);

    private TaskCallback toggleCallback = new ToggleTaskCallback(this);

    private TaskCallback clearCallback = new ClearTaskCallback(this);

    /**
     * A Handler made with no arguments binds to the looper of the thread that constructs the
     * fragment, so GalleryTimerTask's messages are handled on that thread.
     */
    Handler gallerySelectHandler = new GallerySelectHandler(this);

    /**
     * Re-enables shakeFeedback and closes the dialog if one exists. Only when an attempt was still
     * marked opening does it show the device-not-found message; if counting is also on and
     * showMessage is true, it counts a failure and schedules a retry after reopenDelay. opening is
     * reset in every case.
     */
    @Override
    public void open_failure(boolean showMessage) {
        Log.i("Kestrel",
                this.getClass().getSimpleName() + "_ERROR : " +
                        "showMessage==false");
        if (shakeFeedback != null) {
            shakeFeedback.setEnabled(true);
        }
        if (dialog != null) {
            dialog.dismiss();
            if (opening) {
                showDeviceNotFound();
                if(countingEnabled && showMessage){
                    countEditor.putInt("fail_count", countPrefs.getInt("fail_count", 0) + 1).commit();
                    countText.setText("all:\t" + countPrefs.getInt("all_count", 0) + "\r\n" +
                            "successful:\t" + countPrefs.getInt("successful_count", 0) + "\r\n" +
                            "fail:\t" + countPrefs.getInt("fail_count", 0));
                    //reopen delay
                    retryHandler.removeMessages(0);
                    retryHandler.sendEmptyMessageDelayed(0, reopenDelay);
                }
            }
        }
        opening = false;
    }

    @Override
    public void open_invalid() {
        showCannotOpen();
        if (dialog != null) {
            dialog.dismiss();
        }
        opening = false;
    }

    /**
     * Records the start time for the duration upload and shows a new dialog whose cancel view ends
     * the attempt through DialogCancelListener. The dialog is kept in the field so each result
     * callback can dismiss it.
     */
    @Override
    public void open_start() {
        openStartTime = System.currentTimeMillis();
        dialog = new Dialog(getActivity(), R.style.MyDialog);
        View contentView = getActivity().getLayoutInflater()
                .inflate(R.layout.dialog_open_door, null);
        TextView cancelTextView = (TextView)
                contentView.findViewById(R.id.open_cancel);
        cancelTextView.setOnClickListener(new DialogCancelListener(this));
        dialog.setContentView(contentView);
        dialog.show();
    }

    @Override
    public void open_success() {
        // Calling removeMessages(0) before the delayed send leaves at most one retry queued, so
        // the next attempt starts 2500 ms after the latest result.
        if(countingEnabled){
            countEditor.putInt("successful_count", countPrefs.getInt("successful_count", 0) + 1).commit();
            countText.setText("all:\t" + countPrefs.getInt("all_count", 0) + "\r\n" +
                    "successful:\t" + countPrefs.getInt("successful_count", 0) + "\r\n" +
                    "fail:\t" + countPrefs.getInt("fail_count", 0));
            //reopen delay
            retryHandler.removeMessages(0);
            retryHandler.sendEmptyMessageDelayed(0, reopenDelay);
        }

        showOpenResult(R.string.open_success);
        // Taken after the success message is shown; uploadPendingRecords below subtracts
        // openStartTime from it.
        openEndTime = System.currentTimeMillis();
        if (dialog != null) {
            dialog.dismiss();
        }
        opening = false;
        // When buildRecord gives null, nothing is saved, uploaded or reloaded.
        KeyInfo info = Lock.buildRecord(key);
        // The record is saved and marked pending before uploadPendingRecords, which reads that
        // pending open time.
        if (info != null) {
            DatabaseManager.getInstance(getActivity())
                    .insertRecord(info);
            MyApplication.recordSync.addPending(info.openTime);
            String communityId = "";
            // A blank community on the key is stored as "", and the banners are reloaded for that
            // community.
            if (CommonUtil.isNotBlank(key.community)) {
                communityId = key.community;
            }
            MyApplication.settings.setCommunity(communityId);
            loadBanners(communityId);

            uploadPendingRecords();
        }
    }

    Handler retryHandler = new RetryHandler(this);
}
