/*
 * Exercises the settings screen: syncing keys after a confirm dialog, fetching more keys, a sync
 * stopped by a refused upload, and logging out. Before each test, openSettings logs in and starts
 * a fresh SettingActivity. Dialogs are answered through confirm, which clicks the latest dialog's
 * positive button and then runs the main looper, so anything posted there happens before the
 * asserts. Results are read back from the database through stored().
 */
package com.oblerix.mashaluoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.oblerix.mashaluoke.activity.LoginActivity;
import com.oblerix.mashaluoke.activity.MainActivity;
import com.oblerix.mashaluoke.activity.SettingActivity;
import com.oblerix.mashaluoke.model.Lock;
import com.oblerix.mashaluoke.network.ServerApi;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings: sync keys, get more keys, log out. */
public class SettingsTest extends AppTest {
    /**
     * Replaced before each test, so no test sees another's activity.
     */
    private SettingActivity settings;

    @Before
    public void openSettings() throws Exception {
        login();
        settings = start(SettingActivity.class);
    }

    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Work the click posts to the main looper only runs once the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<Lock> stored() {
        return db().getAllKeys();
    }

    @Test
    public void syncDownloadsAllKeysFirstThenUploadsTheStoredOnesBeforeDownloading() throws Exception {
        click(settings, R.id.update_synckey);
        confirm();
        waitForToast(string(R.string.synckeys_success));
        // The first sync stores the server's three keys.
        assertEquals(3, stored().size());
        assertTrue(((TextView) settings.findViewById(R.id.synckeys_message)).getText().toString()
                .startsWith(string(R.string.smsSynchronizedTo)));
        // The progress dialog must be closed once the sync has succeeded.
        assertFalse(settings.progress.isShowing());

        // a key bound on this phone: the download that follows the upload holds it, once
        Lock bound = stored().get(0);
        // A changed lock_validity makes this key differ from every key the server already holds
        // for the user.
        bound.lockValidity = "00112233445566778899AABBCCDDEEFF";
        bound.lockName = "3号楼";
        db().insertKey(bound);
        // The in-memory key list is reloaded from the table, so the next sync starts from the
        // four-key state.
        MyApplication.keys = stored();
        // Cleared so the first sync's success toast cannot satisfy the wait below.
        ShadowToast.reset();
        click(settings, R.id.update_synckey);
        confirm();
        waitForToast(string(R.string.synckeys_success));
        // Four and not five: the changed key is counted once after its upload and the download
        // that follows.
        assertEquals(4, stored().size());
    }

    @Test
    public void getMoreKeysSavesTheServersKeys() throws Exception {
        click(settings, R.id.getMoreKey);
        waitForToast(string(R.string.requestvalidateENDsucess));
        assertEquals(3, stored().size());
        // The key stored under that name carries the lock id the server gave it.
        assertEquals("101", storedKey("1号楼东门").lockId);
    }

    /** An upload that the server refuses (the session ended) stops the sync before the download. */
    @Test
    public void refusedUploadStopsTheSync() throws Exception {
        // Keys are saved straight from the server, so the sync has something to upload.
        db().saveKeys(new ServerApi(RuntimeEnvironment.getApplication()).getDevices());
        MyApplication.keys = stored();
        // A token the server does not know, so the upload is refused.
        MyApplication.currentUser.token = "expired";
        click(settings, R.id.update_synckey);
        confirm();
        finishTasks();
        // The refused sync must still close its progress dialog.
        assertFalse(settings.progress.isShowing());
    }

    @Test
    public void logOutClearsTheUserAndClosesMain() throws Exception {
        MainActivity main = start(MainActivity.class);
        finishTasks(); // the main screen's start sync reads the user when its download ends
        click(settings, R.id.TextView_logout);
        confirm();
        // Both the in-memory user and the one kept in settings are cleared.
        assertNull(MyApplication.currentUser);
        assertNull(MyApplication.settings.getUserInfo());
        assertEquals(LoginActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
        assertTrue(settings.isFinishing());
        // The main screen started earlier is closed too, not only the settings screen.
        assertTrue(main.isFinishing());
    }
}
