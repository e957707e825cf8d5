/*
 * The app's start command (see README): there is no device here, so Robolectric hosts the app.
 * It starts the key server stand-in, launches LoadingActivity as a fresh install would, and
 * follows the route a new user takes: the welcome screen, its button to the login screen, a log
 * in with the seed user, the main screen; then a second launch, which goes straight to the main
 * screen. Each screen reached is printed with its texts and drawn to target/screens/NN-Name.png.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblerix.mashaluoke.R;
import com.oblerix.mashaluoke.activity.LoadingActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private int shots = 0;

    @Test
    public void start() throws Exception {
        KeyServer server = KeyServer.start();
        try {
            Activity welcome = next(show(Robolectric.buildActivity(LoadingActivity.class).setup().get()));
            welcome.findViewById(R.id.huanfubtn).performClick();
            Activity login = next(welcome);
            ((TextView) login.findViewById(R.id.tel)).setText("13800138000");
            ((TextView) login.findViewById(R.id.password)).setText("123456");
            login.findViewById(R.id.loginBtn).performClick();
            next(login);
            System.out.println("== second launch, with the user stored");
            next(show(Robolectric.buildActivity(LoadingActivity.class).setup().get()));
        } finally {
            server.stop();
        }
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
