/*
 * The app's start command (see README): there is no device here, so Robolectric hosts the app.
 * It starts the key server stand-in, launches LoadingActivity as a fresh install would, and
 * follows the route a new user takes: the welcome screen, its button to the login screen, a log
 * in with the seed user, the main screen; then the keys are fetched (Settings, get more keys) and a
 * second launch goes straight to the main screen, where a tap on a key opens its door on the lock
 * stand-ins (classic 1号楼东门, BLE 2号楼单元门), in range from the start. Each screen reached is
 * printed with its texts (and each open with its answer) and drawn to target/screens/NN-Name.png.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.oblerix.mashaluoke.R;
import com.oblerix.mashaluoke.activity.LoadingActivity;
import com.oblerix.mashaluoke.activity.SettingActivity;
import com.oblerix.mashaluoke.model.Lock;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private int shots = 0;

    @Test
    public void start() throws Exception {
        KeyServer server = KeyServer.start();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        LockStandIn.attach(LockStandIn.seedKey("101"));
        LockStandIn.attach(LockStandIn.seedKey("102"));
        // the phone's sounds (the ringtone after an open) play for half a second
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(500, 0);
            }
        });
        try {
            Activity welcome = next(show(Robolectric.buildActivity(LoadingActivity.class).setup().get()));
            welcome.findViewById(R.id.huanfubtn).performClick();
            Activity login = next(welcome);
            ((TextView) login.findViewById(R.id.tel)).setText("13800138000");
            ((TextView) login.findViewById(R.id.password)).setText("123456");
            login.findViewById(R.id.loginBtn).performClick();
            next(login);
            Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
            settings.findViewById(R.id.getMoreKey).performClick();
            answer();
            System.out.println("== second launch, with the user stored");
            Activity main = next(show(Robolectric.buildActivity(LoadingActivity.class).setup().get()));
            open(main, "1号楼东门");
            open(main, "2号楼单元门");
        } finally {
            LockStandIn.detachAll();
            server.stop();
        }
    }

    /** Taps the open area of the key row with this name and shows the answer. */
    private void open(Activity main, String name) throws Exception {
        ListView list = (ListView) main.findViewById(R.id.key_swipe_list);
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(((Lock) list.getItemAtPosition(i)).lockName)) {
                list.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                list.getChildAt(i - list.getFirstVisiblePosition()).findViewById(R.id.content).performClick();
                System.out.println("== open " + name);
                answer();
                show(main);
                return;
            }
        }
        throw new AssertionError("no key " + name);
    }

    /** Waits for the next toast and prints it. */
    private void answer() throws Exception {
        int shown = ShadowToast.shownToastCount();
        long end = System.currentTimeMillis() + 20000;
        while (ShadowToast.shownToastCount() == shown) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer shown");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
    }

    /** Waits for the screen that the activity starts, starts it, shows it and returns it. */
    private Activity next(Activity from) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        Intent intent;
        while ((intent = shadowOf(from).getNextStartedActivity()) == null) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(from.getClass().getSimpleName() + " started no screen");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // let the screen's first server calls answer
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return show(activity);
    }

    private Activity show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        texts(root, texts);
        System.out.println("== screen: " + activity.getClass().getSimpleName() + "\n   texts: " + texts);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName()));
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        System.out.println("   drawn: " + file);
        return activity;
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
