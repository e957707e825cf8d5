/*
 * Tests opening doors from the main screen's key rows and by shake, against a LockStandIn lock
 * attached for each key. It covers classic and BLE opens, record upload and listing, the lock's
 * failure and refusal answers, keys stopped before Bluetooth is used, the password prompt and
 * cancelling. It also checks the BLE packet blocks and the expiry rule. The @Before step logs in,
 * stores the server's keys with saveKeys and turns Bluetooth on, and tapKey scrolls a key into
 * view by name and clicks its open area. Tests wait on toasts and on recordSync's pending list,
 * because opens and uploads finish away from the test thread.
 */
package com.oblerix.mashaluoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalretec.common.util.AesHexCipher;
import com.oblerix.mashaluoke.activity.MainActivity;
import com.oblerix.mashaluoke.activity.OpenRecordsListActivity;
import com.oblerix.mashaluoke.activity.SettingActivity;
import com.oblerix.mashaluoke.model.KeyInfo;
import com.oblerix.mashaluoke.model.Lock;
import com.oblerix.mashaluoke.network.KeyProtocol;
import com.oblerix.mashaluoke.network.PacketBuilder;
import com.oblerix.mashaluoke.network.ServerApi;
import com.oblerix.mashaluoke.util.AppUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import standin.LockStandIn;

/** A key row's open area (or a shake) opens the door on the lock, through HomeFragment. */
public class OpenDoorTest extends AppTest {

    @Before
    public void keysAndBluetooth() throws Exception {
        login();
        db().saveKeys(new ServerApi(RuntimeEnvironment.getApplication()).getDevices());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /**
     * Passes waitFor a condition that is true from the start, so the call serves only as a pause
     * that lets queued work run before the next step.
     */
    private static void idle() throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return true;
            }
        });
    }

    /** Taps the open area of the key row with this name. */
    private static void tapKey(MainActivity main, String name) throws Exception {
        ListView list = (ListView) main.findViewById(R.id.key_swipe_list);
        // The search runs over the adapter, not the visible rows. setSelection scrolls the row
        // into view, and its child index is its position minus the first visible position; for
        // example, position 2 with first visible position 1 is child 1.
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(((Lock) list.getItemAtPosition(i)).lockName)) {
                list.setSelection(i);
                idle();
                View row = list.getChildAt(i - list.getFirstVisiblePosition());
                row.findViewById(R.id.content).performClick();
                return;
            }
        }
        fail("no key row " + name);
    }

    /**
     * Builds the toast text for a successful open: the key name, a tab, then the success string.
     */
    private static String opened(String name) {
        return name + "\t" + string(R.string.open_success);
    }

    @Test
    public void classicKeyOpensAndTheRecordIsStoredUploadedAndListed() throws Exception {
        LockStandIn lock = LockStandIn.attach(LockStandIn.seedKey("101"));
        tapKey(start(MainActivity.class), "1号楼东门");
        waitForToast(opened("1号楼东门"));
        // Exactly one open command reached the lock.
        assertEquals(1, lock.opens());
        // The upload is done once the server holds the record and nothing is left pending.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.records().size() == 1 && MyApplication.recordSync.getPending().length() == 0;
            }
        });
        JSONObject upload = server.records().get(0);
        assertEquals("1号楼东门", upload.getString("lock_name"));
        // The lock's address is sent in hex with no separators.
        assertEquals("001122334455", upload.getString("mac"));
        // sent as the key table keeps it: encrypted with the padded serial
        assertEquals("952F4DBC1D51CF68E0F2F0AB1762F6E7",
                AesHexCipher.decryptHex("3A7F09C200000000", upload.getString("lock_validity")));

        // The open is also stored locally and appears as the first child of the first group on the
        // records screen.
        ExpandableListView list = (ExpandableListView) start(OpenRecordsListActivity.class).findViewById(R.id.list);
        assertEquals("1号楼东门", ((KeyInfo) list.getExpandableListAdapter().getChild(0, 0)).name);
    }

    /** An upload that the server refuses (the session ended) keeps the open pending for the next one. */
    @Test
    public void refusedRecordUploadStaysPending() throws Exception {
        // A record id is queued by hand. With the token refused, the upload that runs on start
        // fails and the id must stay queued unchanged.
        MyApplication.recordSync.addPending("1700000000123");
        MyApplication.currentUser.token = "expired";
        // The expired token is saved to settings as well, so the screen started next reads it.
        MyApplication.settings.setUserInfo(MyApplication.currentUser);
        start(MainActivity.class);
        finishTasks();
        assertEquals("1700000000123", MyApplication.recordSync.getPending());
    }

    @Test
    public void bleKeyOpens() throws Exception {
        LockStandIn lock = LockStandIn.attach(LockStandIn.seedKey("102"));
        tapKey(start(MainActivity.class), "2号楼单元门");
        waitForToast(opened("2号楼单元门"));
        assertEquals(1, lock.opens());
    }

    /** The lock's answer is read from its whole reply: 1 is a failure, 2 a refusal; nothing is stored. */
    @Test
    public void lockFailureAndRefusalAreShown() throws Exception {
        // Key 102's lock is attached with a lock_validity different from the stored key's, so the
        // tap ends in the not-found message.
        JSONObject rekeyed = LockStandIn.seedKey("102");
        rekeyed.put("lock_validity", "00000000000000000000000000000000");
        LockStandIn.attach(rekeyed);
        // Key 101's lock is given its own date with setDate, and the tap ends in the cannot-open
        // answer.
        LockStandIn.attach(LockStandIn.seedKey("101")).setDate("20310101");
        MainActivity main = start(MainActivity.class);

        tapKey(main, "2号楼单元门");
        waitForToast(string(R.string.home_device_notfound));
        tapKey(main, "1号楼东门");
        waitForToast("1号楼东门" + string(R.string.common_cannot_open));
        // Neither answer leaves an open record behind.
        assertTrue(db().getRecordGroups().isEmpty());
    }

    /** Keys marked refused, expired keys and a phone with Bluetooth off never reach the lock. */
    @Test
    public void refusedExpiredAndBluetoothOffAreAnsweredWithoutOpening() throws Exception {
        Lock refused = storedKey("2号楼单元门");
        // Setting the online flag to true is how this test stores the key as refused.
        refused.online = true;
        db().updateKey(refused);
        MainActivity main = start(MainActivity.class);

        tapKey(main, "2号楼单元门");
        waitForToast(string(R.string.cannot_open));
        // 地下车库 is past its validity in the seed data, so its tap shows the key_expired text after
        // its name.
        tapKey(main, "地下车库");
        waitForToast("地下车库" + string(R.string.key_expired));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        tapKey(main, "1号楼东门");
        waitForToast(string(R.string.bluetooth_disabled));
        // No dialog was shown at any point, so none of the three taps started an open.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void passwordKeyOpensOnlyAfterTheRightPassword() throws Exception {
        Lock key = storedKey("1号楼东门");
        // enabled false puts the key behind the password prompt.
        key.enabled = false;
        db().updateKey(key);
        LockStandIn lock = LockStandIn.attach(LockStandIn.seedKey("101"));
        MainActivity main = start(MainActivity.class);
        tapKey(main, "1号楼东门");
        idle();
        Dialog prompt = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("openDialog")).getDialog();
        TextView password = (TextView) prompt.findViewById(R.id.password_input);

        // An empty input and then a wrong password are each answered by a toast, and the lock
        // receives no open.
        prompt.findViewById(R.id.tv_ok).performClick();
        waitForToast(string(R.string.input_password_cannot_null));
        password.setText("123456");
        prompt.findViewById(R.id.tv_ok).performClick();
        waitForToast(string(R.string.input_password_wrong));
        assertEquals(0, lock.opens());
        password.setText("888888");
        prompt.findViewById(R.id.tv_ok).performClick();
        waitForToast(opened("1号楼东门"));
        assertEquals(1, lock.opens());
    }

    @Test
    public void cancelStopsTheOpen() throws Exception {
        // only the 1号楼 lock is in range: the 2号楼 connection waits
        LockStandIn.attach(LockStandIn.seedKey("101"));
        MainActivity main = start(MainActivity.class);
        tapKey(main, "2号楼单元门");
        idle();
        Dialog opening = ShadowDialog.getLatestDialog();
        assertTrue(opening.isShowing());
        // Cancel must close both the opening dialog and the pending connection to 2号楼's device,
        // whose first gatt is checked for being closed.
        opening.findViewById(R.id.open_cancel).performClick();
        idle();
        assertFalse(opening.isShowing());
        List<BluetoothGatt> gatts = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:66"))
                .getBluetoothGatts();
        assertTrue(shadowOf(gatts.get(0)).isClosed());
    }

    @Test
    public void shakeOpensTheStoredKeyFound() throws Exception {
        SettingActivity settings = start(SettingActivity.class);
        // Shake opening is switched on through the settings screen's check box.
        click(settings, R.id.checkBox_autoPlay);
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        LockStandIn lock = LockStandIn.attach(LockStandIn.seedKey("102"));
        start(MainActivity.class);

        // This is the same two-reading shake as in KeyListActivityTest. The lock is announced
        // after idle so that it turns up in the discovery the shake started.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 0, 0}).build());
        Thread.sleep(100);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {300, 0, 0}).build());
        idle();
        lock.announce();
        waitForToast(opened("2号楼单元门"));
        assertEquals(1, lock.opens());
    }

    /** BLE sends the open packet in 16-byte blocks: DA, the block, its number (FF on the last). */
    @Test
    public void openPacketGoesInNumberedBlocks() {
        // The packet length must be a multiple of 16. Blocks are numbered 00, 01 and so on, the
        // last is coded FF, and getBlock returns null past the end. For a 48-byte packet, last is
        // 48 / 16 - 1 = 2, block 2 is coded FF and getBlock(packet, 3) is null.
        byte[] packet = KeyProtocol.getInstance().buildOpenPacket(storedKey("2号楼单元门"));
        assertEquals(0, packet.length % 16);
        int last = packet.length / 16 - 1;
        assertEquals("00", PacketBuilder.extractCode(PacketBuilder.getBlock(packet, 0)));
        assertEquals("01", PacketBuilder.extractCode(PacketBuilder.getBlock(packet, 1)));
        assertEquals("FF", PacketBuilder.extractCode(PacketBuilder.getBlock(packet, last)));
        assertNull(PacketBuilder.getBlock(packet, last + 1));
        // joined starts as null, so appendBlock's first call receives null.
        byte[] joined = null;
        for (int i = 0; i <= last; i++) {
            joined = PacketBuilder.appendBlock(joined, PacketBuilder.getBlock(packet, i));
        }
        // Appending the blocks in order must rebuild the packet byte for byte; both sides are
        // turned into Strings with the default charset for the comparison.
        assertEquals(new String(packet), new String(joined));
    }

    /** A key opens through the last day of its validity. */
    @Test
    public void keyExpiresAfterItsLastDay() {
        Lock key = new Lock();
        // validity uses the yyyyMMdd form. Today's date is not expired, a date one day earlier
        // (86400000 ms) is, and a null validity is not expired.
        key.validity = new SimpleDateFormat("yyyyMMdd").format(new Date());
        assertFalse(AppUtils.isExpired(key));
        key.validity = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - 86400000L));
        assertTrue(AppUtils.isExpired(key));
        key.validity = null;
        assertFalse(AppUtils.isExpired(key));
    }
}
