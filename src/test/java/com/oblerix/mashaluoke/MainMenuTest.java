/*
 * Tests the satellite menu and the back key on MainActivity, which openMain sets up for a
 * logged-in returning user. menuItem opens the menu by clicking its last child, then clicks an
 * item by position and returns the intent that was started. The menu test walks positions 0 to 4
 * in order and then starts the welcome screen with the last intent it got. The back test checks
 * that the first press only warns and the second ends the app.
 */
package com.oblerix.mashaluoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Process;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.oblerix.mashaluoke.activity.BindActivity;
import com.oblerix.mashaluoke.activity.MainActivity;
import com.oblerix.mashaluoke.activity.MoreActivity;
import com.oblerix.mashaluoke.activity.OpenRecordsListActivity;
import com.oblerix.mashaluoke.activity.SettingActivity;
import com.oblerix.mashaluoke.activity.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The main screen's satellite menu and double back, and the welcome screen from the menu. */
public class MainMenuTest extends AppTest {
    private MainActivity main;

    @Before
    public void openMain() throws Exception {
        MyApplication.settings.setFirstStartApp(false);
        login();
        main = start(MainActivity.class);
        nextStarted(main); // HomeFragment asks to turn Bluetooth on
    }

    /** Opens the menu and taps its item at this place (More, Settings, bind, records, welcome). */
    private Intent menuItem(int place) {
        ViewGroup menu = (ViewGroup) main.findViewById(R.id.satelliteMenu);
        // The last child is the toggle that opens the menu; the items are the children in front of
        // it.
        menu.getChildAt(menu.getChildCount() - 1).performClick();
        menu.getChildAt(place).performClick();
        return nextStarted(main);
    }

    @Test
    public void menuReachesEachScreenAndWelcomeClosesWithoutLogin() {
        Class<?>[] screens = {MoreActivity.class, SettingActivity.class, BindActivity.class,
                OpenRecordsListActivity.class, WelcomeActivity.class};
        Intent intent = null;
        for (int i = 0; i < screens.length; i++) {
            intent = menuItem(i);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
        }
        // Started from the menu's intent, the welcome screen's button just finishes it and starts
        // nothing. LaunchTest shows the same button leading to the login screen on a first launch.
        WelcomeActivity welcome = start(WelcomeActivity.class, intent);
        click(welcome, R.id.huanfubtn);
        assertTrue(welcome.isFinishing());
        assertNull(nextStarted(welcome));
    }

    @Test
    public void doubleBackLeavesTheApp() {
        // The first back press only shows the exit hint and leaves the process alive.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowToast.showedToast(string(R.string.exit_hint)));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Robolectric only notes the kill, so the test goes on
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(main.isFinishing());
    }
}
