/*
 * Drives KeyListActivity against the seeded server and the LockStandIn locks. The @Before step
 * logs in, copies the server's device list into the key table and turns Bluetooth on; each test
 * then starts the screen through startScreen. The open test reaches a lock first by tapping a row
 * and then by a simulated shake, and it follows the open through to the uploaded record. The other
 * tests check the banner timer, the pending-key upload on start, and deleting keys in edit mode.
 * Rows are picked by position, so the tests depend on the order in which the server lists the
 * keys.
 */
package com.oblerix.mashaluoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oblerix.mashaluoke.activity.KeyListActivity;
import com.oblerix.mashaluoke.adapter.KeyListAdapter;
import com.oblerix.mashaluoke.model.Lock;
import com.oblerix.mashaluoke.network.ServerApi;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.List;
import java.util.concurrent.Callable;

import standin.LockStandIn;

/** KeyListActivity, the older key list that opens doors itself (BaseKeyActivity). */
public class KeyListActivityTest extends AppTest {
    private KeyListActivity screen;
    private ListView list;

    /** The seed user's keys stored as a bind stores them, key 101 behind its opening password. */
    @Before
    public void keys() throws Exception {
        login();
        // Each key is stored with insertKey, the way a bind stores it, rather than with saveKeys.
        for (Lock key : new ServerApi(RuntimeEnvironment.getApplication()).getDevices()) {
            // Only 1号楼东门 is stored with enabled false, which puts it behind the opening password
            // prompt; every other key opens without one.
            key.enabled = !"1号楼东门".equals(key.lockName);
            db().insertKey(key);
        }
        // This is set once, before any test starts the screen, so every open path finds the
        // adapter switched on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /**
     * Each call starts a fresh activity and re-reads its list, because rows are looked up by child
     * position on this instance.
     */
    private void startScreen() {
        screen = start(KeyListActivity.class);
        list = (ListView) screen.findViewById(R.id.keylist_swipe);
    }

    /**
     * A row's open area reaches its lock, which refuses the key past its date (read from the whole
     * reply); a shake opens the lock found, after the key's opening password, and uploads the record.
     */
    @Test
    public void tapAndShakeOpenOnTheLockAndTheRecordIsUploaded() throws Exception {
        // Shake opening is switched on directly in settings, not through SettingActivity's check
        // box, before the screen starts listening to sensors.
        MyApplication.settings.setSensorSwitch(true);
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The shadow SensorManager has no accelerometer until one is added, so the screen would
        // have nothing to register a listener on.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        // The lock for key 102 is given its own date with setDate, and the tap on its row must end
        // in the cannot-open toast. Key 101's lock is left as attach makes it.
        LockStandIn.attach(LockStandIn.seedKey("102")).setDate("20300101");
        LockStandIn classic = LockStandIn.attach(LockStandIn.seedKey("101"));
        startScreen();

        // Row 1 is 2号楼单元门 in the server's order. Clicking the content view, not the row itself, is
        // what starts an open.
        list.getChildAt(1).findViewById(R.id.content).performClick();
        waitForToast("2号楼单元门" + string(R.string.common_cannot_open));

        // The first reading is a baseline of zero. The second reading, after a real 100 ms pause,
        // jumps by 300 on the x axis, and the two together count as a shake.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 0, 0}).build());
        Thread.sleep(100);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {300, 0, 0}).build());
        // A shake starts Bluetooth discovery. The lock announces itself only once discovery is
        // running, so that it turns up as a scan result.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return BluetoothAdapter.getDefaultAdapter().isDiscovering();
            }
        });
        classic.announce();
        // Because key 101 is stored disabled, the found lock brings up the password dialog tagged
        // openDialog instead of opening at once.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screen.getSupportFragmentManager().findFragmentByTag("openDialog") != null;
            }
        });
        Dialog prompt = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("openDialog")).getDialog();
        ((TextView) prompt.findViewById(R.id.password_input)).setText("888888");
        prompt.findViewById(R.id.tv_ok).performClick();
        waitForToast("1号楼东门" + string(R.string.open_success));
        // opens() counts the open commands the lock has received; after one shake, exactly one
        // open is expected.
        assertEquals(1, classic.opens());

        // The test waits until the server holds one record and recordSync's pending string is
        // empty, which together show that the upload was accepted.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.records().size() == 1 && MyApplication.recordSync.getPending().length() == 0;
            }
        });
        assertEquals("1号楼东门", server.records().get(0).getString("lock_name"));
    }

    @Test
    public void theBannerTimerEndsWithTheScreen() throws Exception {
        assertTimersEndWith(KeyListActivity.class);
    }

    /** A key whose upload is still pending goes up to the server when the screen starts. */
    @Test
    public void pendingKeysAreUploadedOnStart() throws Exception {
        // The key must be stored before startScreen, because the upload happens when the screen
        // starts.
        storePendingKey();
        startScreen();
        waitForPendingKeyUpload();
    }

    @Test
    public void editModeDeletesTheSelectedKeys() throws Exception {
        startScreen();
        // A long press on a row enters selection mode and makes the delete button visible.
        list.getChildAt(0).performLongClick();
        assertTrue(((KeyListAdapter) list.getAdapter()).isSelectionMode());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_delete_keys).getVisibility());
        // In selection mode a click selects a row instead of opening it. Rows 0 and 1 (1号楼东门 and
        // 2号楼单元门) are selected, so 地下车库 should be the only key left.
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        click(screen, R.id.tv_delete_keys);

        // Deleting also leaves selection mode, which brings the title back in place of the delete
        // button.
        assertFalse(((KeyListAdapter) list.getAdapter()).isSelectionMode());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_title).getVisibility());
        List<Lock> left = db().getAllKeys();
        assertEquals(1, left.size());
        assertEquals("地下车库", left.get(0).lockName);
        assertEquals(1, list.getAdapter().getCount());
    }
}
