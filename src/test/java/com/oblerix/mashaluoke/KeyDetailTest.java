/*
 * Exercises KeyDetailActivity on keys that each test first copies from the server into the local
 * database after logging in. Screens are started by hand from the intents they request. When the
 * detail starts ModifyOpenPasswordActivity, answerPassword fills it in and passes its result back
 * through receiveResult, so the detail reacts as it would after a real return. The checks read the
 * detail's checkbox and labels, and they reread the stored key after each step, because the detail
 * writes its changes to the database. Sharing is tested through the WeChat reply screen, and also
 * against a server replaced by one that answers only with an error status.
 */
package com.oblerix.mashaluoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.oblerix.mashaluoke.activity.KeyDetailActivity;
import com.oblerix.mashaluoke.activity.MainActivity;
import com.oblerix.mashaluoke.activity.ModifyOpenPasswordActivity;
import com.oblerix.mashaluoke.model.Lock;
import com.oblerix.mashaluoke.network.ServerApi;
import com.oblerix.mashaluoke.wxapi.WXEntryActivity;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.KeyServer;

/** A key's detail from the key list, its opening password and "open without password", sharing it through WeChat. */
public class KeyDetailTest extends AppTest {

    @Before
    public void syncKeys() throws Exception {
        // Every test starts logged in with the seed user's keys stored, so storedKey can find them
        // by name.
        login();
        db().saveKeys(new ServerApi(RuntimeEnvironment.getApplication()).getDevices());
    }

    private static KeyDetailActivity detail(String name) {
        // The detail reads its key from the "key" extra; storedKey fails the test if no stored key
        // has that name.
        return start(KeyDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), KeyDetailActivity.class)
                .putExtra("key", storedKey(name)));
    }

    /** Fills the password screen the detail started and hands its answer back. */
    private static void answerPassword(KeyDetailActivity detail, int type, String old, String password) {
        // The intent the detail started for the password screen; its type separates setting a
        // first password from changing one.
        Intent intent = nextStarted(detail);
        assertEquals(type, intent.getIntExtra("type", 0));
        ModifyOpenPasswordActivity modify = start(ModifyOpenPasswordActivity.class, intent);
        // The old password is only typed when a password is being changed; callers setting a first
        // password pass null.
        if (old != null) {
            type(modify, R.id.oldpwd, old);
        }
        type(modify, R.id.newpwd, password);
        type(modify, R.id.newpwd_confirm, password);
        shadowOf(modify).clickMenuItem(R.id.account_account);
        // Hands the password screen's result code and data to the detail, as if that screen had
        // returned.
        shadowOf(detail).receiveResult(intent, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
    }

    private static boolean checked(Activity detail) {
        return ((CheckBox) detail.findViewById(R.id.checkBox_password)).isChecked();
    }

    @Test
    public void keyFromListSetsPasswordAndTogglesOpenWithoutPassword() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Idles the main looper so the key list is filled before its rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) main.get().findViewById(R.id.key_swipe_list);
        View row = list.getChildAt(1);
        assertEquals("2号楼单元门", ((TextView) row.findViewById(R.id.title)).getText().toString());
        row.performClick();
        KeyDetailActivity detail = start(KeyDetailActivity.class, nextStarted(main.get()));
        assertEquals("2029年11月30日", ((TextView) detail.findViewById(R.id.key_validity)).getText().toString());

        // turning it off needs nothing; turning it on without an opening password sets one first
        click(detail, R.id.checkBox_password);
        // The first click turns the option off, and the stored key is disabled at once.
        assertFalse(storedKey("2号楼单元门").enabled);
        click(detail, R.id.checkBox_password);
        // This key has no opening password, so turning the option on first opens the password
        // screen in setting mode and only then enables the key.
        answerPassword(detail, ModifyOpenPasswordActivity.TYPE_SETTING, null, "135790");
        assertTrue(checked(detail));
        Lock key = storedKey("2号楼单元门");
        assertTrue(key.enabled);
        assertEquals("135790", key.openPassword);
        // Once a password exists, the set_password label switches to the modify text.
        assertEquals(string(R.string.modify_password), ((TextView) detail.findViewById(R.id.set_password)).getText().toString());

        click(detail, R.id.checkBox_password);
        // Pausing and resuming the main screen reloads the list, so the row shows the disabled
        // status that the detail wrote.
        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(string(R.string.key_disable), ((TextView) list.getChildAt(1).findViewById(R.id.status_text)).getText().toString());
    }

    @Test
    public void turningOnAsksTheOpeningPassword() throws Exception {
        // This key already has the opening password 888888, which
        // changingThePasswordChecksTheOldOne also relies on.
        KeyDetailActivity detail = detail("1号楼东门");
        click(detail, R.id.checkBox_password);
        assertFalse(storedKey("1号楼东门").enabled);

        click(detail, R.id.checkBox_password);
        // The dialog is added as a fragment, so the looper is idled before looking it up by its
        // tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("openDialog");
        ((TextView) dialog.getView().findViewById(R.id.password_input)).setText("111111");
        dialog.getView().findViewById(R.id.tv_ok).performClick();
        // A wrong password only shows a toast; cancelling then leaves the box unchecked and the
        // key disabled.
        assertTrue(ShadowToast.showedToast(string(R.string.input_password_wrong)));
        dialog.getView().findViewById(R.id.tv_cancle).performClick();
        assertFalse(checked(detail));
        assertFalse(storedKey("1号楼东门").enabled);

        click(detail, R.id.checkBox_password);
        shadowOf(Looper.getMainLooper()).idle();
        dialog = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("openDialog");
        ((TextView) dialog.getView().findViewById(R.id.password_input)).setText("888888");
        dialog.getView().findViewById(R.id.tv_ok).performClick();
        // The matching password checks the box and enables the stored key.
        assertTrue(checked(detail));
        assertTrue(storedKey("1号楼东门").enabled);
    }

    @Test
    public void changingThePasswordChecksTheOldOne() throws Exception {
        KeyDetailActivity detail = detail("1号楼东门");
        click(detail, R.id.set_password);
        // A wrong old password is refused and the stored password stays 888888; with the right one
        // it changes to 246810.
        answerPassword(detail, ModifyOpenPasswordActivity.TYPE_MODIFY, "123123", "246810");
        assertTrue(ShadowToast.showedToast(string(R.string.error_wrong_old_password)));
        assertEquals("888888", storedKey("1号楼东门").openPassword);

        click(detail, R.id.set_password);
        answerPassword(detail, ModifyOpenPasswordActivity.TYPE_MODIFY, "888888", "246810");
        assertTrue(ShadowToast.showedToast(string(R.string.modify_password_success)));
        assertEquals("246810", storedKey("1号楼东门").openPassword);
    }

    @Test
    public void shareSendsTheServersLinkToWeixin() throws Exception {
        KeyDetailActivity detail = detail("1号楼东门");
        click(detail, R.id.share_to_weixin);
        // Without a chosen share period the share is refused.
        assertTrue(ShadowToast.showedToast(string(R.string.share_time_empty)));

        ((NumberPicker) detail.findViewById(R.id.picker_day)).setValue(1);
        click(detail, R.id.share_to_weixin);
        final Intent[] answer = new Intent[1];
        // The reply is started from the application context after the request, so the
        // application's started activities are polled.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                answer[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return answer[0] != null;
            }
        });
        // Starting WXEntryActivity with that intent makes it show the success text checked next.
        start(WXEntryActivity.class, answer[0]);
        assertTrue(ShadowToast.showedToast("分享成功"));
    }

    @Test
    public void shareShowsTheServersError() throws Exception {
        KeyDetailActivity detail = detail("1号楼东门");
        // With the keyid_list preferences cleared, the share ends in the server's own error
        // message shown as a toast.
        detail.getSharedPreferences("keyid_list", Context.MODE_PRIVATE).edit().clear().commit();
        ((NumberPicker) detail.findViewById(R.id.picker_hour)).setValue(2);
        click(detail, R.id.share_to_weixin);
        waitForToast("钥匙不存在，请先同步钥匙");

        // a server that answers with an error status: the share fails as when nobody answers
        server.stop();
        HttpServer down = HttpServer.create(new InetSocketAddress("127.0.0.1", KeyServer.PORT), 0);
        down.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                // Sends status 503 with a length of -1, which means no response body.
                exchange.sendResponseHeaders(503, -1);
                exchange.close();
            }
        });
        down.start();
        try {
            click(detail, R.id.share_to_weixin);
            // The error status is reported with the generic unknown text.
            waitForToast(string(R.string.unknown));
        } finally {
            // Stopping with no delay frees the port again, whatever the share did.
            down.stop(0);
        }
    }
}
