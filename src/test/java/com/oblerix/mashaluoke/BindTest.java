package com.oblerix.mashaluoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ListView;

import com.oblerix.mashaluoke.activity.BindActivity;
import com.oblerix.mashaluoke.activity.MainActivity;
import com.oblerix.mashaluoke.bluetooth.ConnectionManager;
import com.oblerix.mashaluoke.model.Banner;
import com.oblerix.mashaluoke.model.Lock;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.LockStandIn;

/** The bind screen, started from the main screen, reads the key of the lock nearby and stores it. */
public class BindTest extends AppTest {
    private static final String COMMUNITY = "4F2A9C7E1B3D5068A9E7C2F4B1D03A86";

    @Before
    public void bluetoothOn() throws Exception {
        login();
        MyApplication.settings.setFirstStartApp(false);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @After
    public void bleBackOn() {
        // a scan's retry turns BLE off for the whole app; the next test starts as a new process
        MyApplication.bleEnabled = true;
    }

    private static List<Lock> stored() {
        return db().getAllKeys();
    }

    /** Taps the bind screen's button; the lock, if any, is found by the scan. */
    private static BindActivity bind(BindActivity bind, LockStandIn lock) throws Exception {
        click(bind, R.id.bind_btn);
        if (lock != null) {
            lock.announce();
        }
        return bind;
    }

    /** Lets the running scan's ten seconds pass: its timeout counter is put at the end. */
    private static void scanTimesOut() throws Exception {
        Field seconds = ConnectionManager.class.getDeclaredField("elapsedSeconds");
        seconds.setAccessible(true);
        seconds.setInt(ConnectionManager.getInstance(RuntimeEnvironment.getApplication()), 10);
    }

    @Test
    public void bindFromTheEmptyListStoresTheKeyAndMainShowsItAndItsCommunitysBanners() throws Exception {
        LockStandIn lock = LockStandIn.attach(LockStandIn.seedKey("101"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = controller.get();
        click(main, R.id.empty_layout);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1002, request.requestCode);
        BindActivity bind = bind(start(BindActivity.class, request.intent), lock);
        waitForToast(string(R.string.bind_success));

        assertTrue(bind.isFinishing());
        assertEquals(2014, shadowOf(bind).getResultCode());
        assertEquals(COMMUNITY, shadowOf(bind).getResultIntent().getStringExtra("community"));
        assertEquals(1, stored().size());
        assertEquals("001122334455", stored().get(0).mac);

        controller.pause();
        shadowOf(main).receiveResult(request.intent, 2014, shadowOf(bind).getResultIntent());
        controller.resume();
        assertEquals(COMMUNITY, MyApplication.settings.getCommunity());
        ListView keys = (ListView) main.findViewById(R.id.key_swipe_list);
        assertEquals(1, keys.getAdapter().getCount());
        assertEquals("1号楼东门", ((Lock) keys.getAdapter().getItem(0)).lockName);
        final Gallery banners = (Gallery) main.findViewById(R.id.gallery);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "1".equals(((Banner) banners.getAdapter().getItem(0)).linkId);
            }
        });
        // the community becomes a push tag
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return com.umeng.message.i.a(main).e().b().contains(COMMUNITY);
            }
        });
    }

    /** A BLE lock's key, bound from the satellite menu, is stored once: a second bind says it is there. */
    @Test
    public void repeatedKeyIsNotStoredTwice() throws Exception {
        LockStandIn lock = LockStandIn.attach(LockStandIn.seedKey("102"));
        MainActivity main = start(MainActivity.class);
        // satellite menu item 2 is the third of its items
        ((ViewGroup) main.findViewById(R.id.satelliteMenu)).getChildAt(2).performClick();
        bind(start(BindActivity.class, shadowOf(main).getNextStartedActivityForResult().intent), lock);
        waitForToast(string(R.string.bind_success));
        assertEquals(2, stored().get(0).openType);

        bind(start(BindActivity.class), lock);
        waitForToast(string(R.string.bind_repeat));
        assertEquals(1, stored().size());
    }

    @Test
    public void noLockFound() throws Exception {
        bind(start(BindActivity.class), null);
        scanTimesOut();
        // found nothing: scanned once more, for classic locks only
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !MyApplication.bleEnabled;
            }
        });
        scanTimesOut();
        waitForToast(string(R.string.bluetooth_disconnect));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(stored().isEmpty());
    }
}
