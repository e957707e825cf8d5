package com.oblerix.mashaluoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.TextView;

import com.oblerix.mashaluoke.bluetooth.BluetoothConnector;
import com.oblerix.mashaluoke.bluetooth.ConnectionManager;
import com.oblerix.mashaluoke.database.DatabaseManager;
import com.oblerix.mashaluoke.model.Lock;
import com.oblerix.mashaluoke.model.UserInfo;
import com.oblerix.mashaluoke.network.KeyProtocol;
import com.oblerix.mashaluoke.network.ServerApi;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import standin.KeyServer;
import standin.LockStandIn;

/**
 * Base of the app's tests: the key server stand-in runs for each test, and tasks that run in the
 * background are waited for while the main looper is idled.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String PHONE = "13800138000";
    protected static final String PASSWORD = "123456";

    protected KeyServer server;

    @Before
    public void startServer() throws Exception {
        server = KeyServer.start();
        // the app's singletons would keep the context (database, receivers) and state of the test before
        for (Class<?> type : new Class<?>[] {DatabaseManager.class, BluetoothConnector.class, ConnectionManager.class,
                KeyProtocol.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // the phone's sounds (a ringtone after an open, the shake alarm) play for half a second
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(500, 0);
            }
        });
    }

    @After
    public void stopServer() throws Exception {
        finishTasks(); // a task still running would meet the next test's state
        LockStandIn.detachAll();
        server.stop();
    }

    protected static DatabaseManager db() {
        return DatabaseManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /** The stored key of the logged-in user with this name. */
    protected static Lock storedKey(String name) {
        for (Lock key : db().getAllKeys()) {
            if (name.equals(key.lockName)) {
                return key;
            }
        }
        throw new AssertionError("no key " + name);
    }

    /** Logs the seed user in through ServerApi and stores it as LoginActivity does. */
    protected UserInfo login() throws Exception {
        UserInfo user = new ServerApi(RuntimeEnvironment.getApplication()).login(PHONE, PASSWORD, "test-device");
        user.password = PASSWORD;
        MyApplication.settings.setUserInfo(user);
        MyApplication.settings.setUserPhone(PHONE);
        MyApplication.initialize();
        return user;
    }

    /** Idles the main looper until the condition holds (background tasks post their results). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Waits until the tasks already handed to AsyncTask have run, then idles the main looper for their results. */
    protected static void finishTasks() throws Exception {
        FutureTask<Void> last = new FutureTask<Void>(new Runnable() {
            public void run() {
            }
        }, null);
        AsyncTask.SERIAL_EXECUTOR.execute(last);
        last.get(15, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stores one of the user's keys as a sync stores it, with its upload still pending. */
    protected static void storePendingKey() throws Exception {
        Lock bound = new ServerApi(RuntimeEnvironment.getApplication()).getDevices().get(0);
        bound.lockValidity = "00112233445566778899AABBCCDDEEFF";
        db().saveKeys(Collections.singletonList(bound));
        MyApplication.keySync.addPending(bound.lockValidity);
    }

    /** The pending key has gone up: its mark is cleared, and the server holds it beside the seed's three. */
    protected static void waitForPendingKeyUpload() throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return MyApplication.keySync.getPending().length() == 0;
            }
        });
        assertEquals(4, new ServerApi(RuntimeEnvironment.getApplication()).getDevices().size());
    }

    /** Starts the screen and destroys it again: the timer threads that it started have ended. */
    protected static void assertTimersEndWith(Class<? extends Activity> type) throws Exception {
        Set<Thread> before = timers();
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type).setup();
        Set<Thread> started = timers();
        started.removeAll(before);
        assertFalse(started.isEmpty());
        screen.pause().stop().destroy();
        for (Thread timer : started) {
            timer.join(5000);
            assertFalse(timer.getName(), timer.isAlive());
        }
    }

    private static Set<Thread> timers() {
        Set<Thread> timers = new HashSet<Thread>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Timer-")) {
                timers.add(thread);
            }
        }
        return timers;
    }

    protected static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
