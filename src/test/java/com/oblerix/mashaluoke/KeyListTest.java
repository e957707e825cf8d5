/*
 * Tests the key tab of MainActivity and the main screen around it. It covers key rows read from
 * the database, entering edit mode by a swipe or a long press, deleting or cancelling, fetching
 * banners and reporting clicks on them, the pending-key upload, and switching between the key and
 * message tabs. Each test logs in, stores whatever keys it needs and then calls startMain.
 * editMode requires both the adapter's selection flag and a visible third_button, so a test cannot
 * pass if only one of the two has changed.
 */
package com.oblerix.mashaluoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.oblerix.mashaluoke.activity.InfoActivity;
import com.oblerix.mashaluoke.activity.KeyDetailActivity;
import com.oblerix.mashaluoke.activity.LoginActivity;
import com.oblerix.mashaluoke.activity.MainActivity;
import com.oblerix.mashaluoke.adapter.KeyListAdapter;
import com.oblerix.mashaluoke.model.Banner;
import com.oblerix.mashaluoke.model.Lock;
import com.oblerix.mashaluoke.network.ServerApi;

import java.net.URL;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The key tab of MainActivity (HomeFragment): key list, edit mode, delete, banners. */
public class KeyListTest extends AppTest {
    private MainActivity main;
    private ListView list;

    /**
     * Turns Bluetooth on and clears the first-start flag before starting the screen, so
     * MainActivity runs as it would for a returning user. The list must be looked up again after a
     * tab switch, because the key fragment's views are replaced.
     */
    private void startMain() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        MyApplication.settings.setFirstStartApp(false);
        main = start(MainActivity.class);
        list = (ListView) main.findViewById(R.id.key_swipe_list);
    }

    private boolean editMode() {
        return ((KeyListAdapter) list.getAdapter()).isSelectionMode()
                && main.findViewById(R.id.third_button).getVisibility() == View.VISIBLE;
    }

    /**
     * Builds a horizontal drag across the given row by hand. It goes down at x 20, makes four
     * moves of 70 px each (to 90, 160, 230 and 300) 10 ms apart, and goes up at 300 after 50 ms,
     * all at the row's vertical middle. The list treats this 280 px rightward drag as the gesture
     * that enters edit mode.
     */
    private void swipeRight(int row) {
        View view = list.getChildAt(row);
        // y is the row's middle in the list's own coordinates. Because getTop and getHeight are
        // ints, an odd height rounds down.
        float y = view.getTop() + view.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
        for (int i = 1; i <= 4; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 20 + 70 * i, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 300, y, 0));
    }

    @Test
    public void swipeSelectAndDeleteTwoOfThreeKeys() throws Exception {
        login();
        List<Lock> keys = new ServerApi(RuntimeEnvironment.getApplication()).getDevices();
        // one as a bind stores it, two as a sync does: the delete finds both forms
        db().insertKey(keys.get(0));
        // saveKeys receives keys 1 and 2 of the server's list, the way a sync stores them.
        db().saveKeys(keys.subList(1, 3));
        startMain();
        assertEquals(3, list.getAdapter().getCount());
        View first = list.getChildAt(0);
        // Row 0 shows the first key's name, its validity formatted as a date, and the enabled
        // status text.
        assertEquals("1号楼东门", ((TextView) first.findViewById(R.id.title)).getText().toString());
        assertEquals("有效期至：2030年12月31日", ((TextView) first.findViewById(R.id.date)).getText().toString());
        assertEquals(string(R.string.key_enable), ((TextView) first.findViewById(R.id.status_text)).getText().toString());

        // The swipe is on row 1, yet the two clicks that follow must leave rows 0 and 1 selected,
        // since only 地下车库 remains after the delete.
        swipeRight(1);
        assertTrue(editMode());
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        // In edit mode third_button is the delete action.
        click(main, R.id.third_button);

        assertFalse(editMode());
        List<Lock> left = db().getAllKeys();
        assertEquals(1, left.size());
        assertEquals("地下车库", left.get(0).lockName);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void longPressTapBackAndCancel() throws Exception {
        login();
        db().saveKeys(new ServerApi(RuntimeEnvironment.getApplication()).getDevices());
        startMain();
        list.getChildAt(0).performLongClick();
        assertTrue(editMode());
        // a tap toggles the selection and opens nothing
        list.getChildAt(1).performClick();
        // The second click on the same row clears its selection again.
        list.getChildAt(1).performClick();
        assertFalse(((Lock) list.getAdapter().getItem(1)).selected);
        // A null from nextStarted shows that the taps started no activity.
        assertEquals(null, nextStarted(main));
        // back leaves edit mode, not the screen
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(editMode());
        assertFalse(main.isFinishing());

        // Edit mode is entered again, row 0 is selected and second_button is pressed. Edit mode
        // ends and all three keys remain, which shows that second_button cancels and does not
        // delete.
        list.getChildAt(0).performLongClick();
        list.getChildAt(0).performClick();
        click(main, R.id.second_button);
        assertFalse(editMode());
        assertEquals(3, db().getAllKeys().size());

        // Outside edit mode a row click opens KeyDetailActivity, with the row's Lock passed as the
        // serializable extra "key".
        list.getChildAt(1).performClick();
        Intent detail = nextStarted(main);
        assertEquals(KeyDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2号楼单元门", ((Lock) detail.getSerializableExtra("key")).lockName);
    }

    @Test
    public void bannersComeFromTheServerAndATapOpensTheLink() throws Exception {
        login();
        // The community id set here decides which banners the server returns; this one has three.
        MyApplication.settings.setCommunity("4F2A9C7E1B3D5068A9E7C2F4B1D03A86");
        startMain();
        final Gallery gallery = (Gallery) main.findViewById(R.id.gallery);
        // Banners arrive asynchronously, so the test waits until item 0 carries an image URL
        // before it counts the items.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((Banner) gallery.getAdapter().getItem(0)).imgUrl != null;
            }
        });
        assertEquals(3, gallery.getAdapter().getCount());
        assertEquals("http://127.0.0.1:18080/banner/2.png", ((Banner) gallery.getAdapter().getItem(1)).imgUrl);
        // kept for when the server can't be reached
        assertEquals("http://127.0.0.1:18080/link/3", MyApplication.settings.getImageThree().linkUrl);

        // Tapping slot 0 opens InfoActivity on the banner's link and also reports the click to the
        // server.
        gallery.performItemClick(gallery.getChildAt(0), 0, 0);
        Intent info = nextStarted(main);
        assertEquals(InfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/link/1", info.getStringExtra("url"));
        // the click is reported: the link's page counts it
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // A Scanner with the \A delimiter reads the whole page as a single token. The page
                // shows how many clicks have been reported, which is one at this point.
                return new Scanner(new URL("http://127.0.0.1:18080/link/1").openStream(), "UTF-8")
                        .useDelimiter("\\A").next().contains("点击 1 次");
            }
        });

        // a click report that the server refuses (the session ended) sends the user to log in
        MyApplication.currentUser.token = "expired";
        // InfoActivity opens whatever the outcome. The login screen follows only once the refused
        // report comes back, which is why the test polls for it.
        gallery.performItemClick(gallery.getChildAt(0), 0, 0);
        assertEquals(InfoActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Intent next = nextStarted(main);
                return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
            }
        });
    }

    /** A community with one banner: the gallery keeps its three slots, and the empty ones do nothing. */
    @Test
    public void slotsBeyondAShortBannerListDoNothing() throws Exception {
        login();
        // The server returns a single banner for this community.
        MyApplication.settings.setCommunity("9E51C3A07B2D4F68A1C5E3B7D9F20486");
        startMain();
        // finishTasks lets the banner fetch finish before any slot is clicked.
        finishTasks();
        Gallery gallery = (Gallery) main.findViewById(R.id.gallery);
        // No banner backs slot 2, so clicking it must start nothing, while slot 0 still opens its
        // link.
        gallery.performItemClick(null, 2, 2);
        assertEquals(null, nextStarted(main));
        gallery.performItemClick(null, 0, 0);
        assertEquals("http://127.0.0.1:18080/link/4", nextStarted(main).getStringExtra("url"));
    }

    @Test
    public void theBannerTimerEndsWithTheScreen() throws Exception {
        // The user is logged in and not on a first start before AppTest's timer check runs on
        // MainActivity.
        login();
        MyApplication.settings.setFirstStartApp(false);
        assertTimersEndWith(MainActivity.class);
    }

    /** A key whose upload is still pending goes up to the server when the main screen starts. */
    @Test
    public void pendingKeysAreUploadedOnStart() throws Exception {
        login();
        // The key is stored before startMain, because the upload is triggered as the screen
        // starts.
        storePendingKey();
        startMain();
        waitForPendingKeyUpload();
    }

    @Test
    public void tabsSwitchBetweenKeysAndMessages() throws Exception {
        login();
        db().saveKeys(new ServerApi(RuntimeEnvironment.getApplication()).getDevices());
        startMain();
        final TextView badge = (TextView) main.findViewById(R.id.txt_msg_num);
        // The badge appears once the unread count has been fetched; the seed user has three unread
        // messages.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return badge.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("3", badge.getText().toString());

        click(main, R.id.message);
        main.getSupportFragmentManager().executePendingTransactions();
        // On the message tab the badge is hidden and the key list is no longer in the view
        // hierarchy.
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(null, main.findViewById(R.id.key_swipe_list));
        // back before the message tab's fetch has answered: the messages are stored, the key tab stays
        click(main, R.id.key_list);
        main.getSupportFragmentManager().executePendingTransactions();
        // The test waits on the stored messages because the fetch started by the message tab
        // answers after the switch back. The long press afterwards shows that the key tab still
        // works once that answer arrives.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return db().getAllInfos().size() == 3;
            }
        });
        list = (ListView) main.findViewById(R.id.key_swipe_list);
        assertEquals(3, list.getAdapter().getCount());
        list.getChildAt(0).performLongClick();
        assertTrue(editMode());
    }
}
