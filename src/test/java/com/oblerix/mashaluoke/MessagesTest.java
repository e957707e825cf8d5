/*
 * Tests the message tab of MainActivity against the server's seed messages. It covers fetching,
 * storing and listing them, the unread badge, a message's detail screen, and deleting in edit
 * mode. openTab logs in, builds the screen through an ActivityController, waits for the badge and
 * calls showTab, which clicks the tab and waits for the fetch's dialog to close. Rows are read by
 * child position, newest first, and checked against what db().getAllInfos() has stored.
 */
package com.oblerix.mashaluoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oblerix.mashaluoke.activity.MainActivity;
import com.oblerix.mashaluoke.activity.PushInfoActivity;
import com.oblerix.mashaluoke.model.Message2;
import com.oblerix.mashaluoke.network.ServerApi;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The message tab of the main screen, its badge, a message's detail, edit mode. */
public class MessagesTest extends AppTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /** Logs in, starts the main screen; once the badge has the server's count, opens the message tab. */
    private ListView openTab() throws Exception {
        login();
        MyApplication.settings.setFirstStartApp(false);
        // setup runs create, start and resume. The controller is kept so that the detail test can
        // pause and resume this same instance.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        final View badge = main.findViewById(R.id.txt_msg_num);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return badge.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("3", ((TextView) badge).getText().toString());
        return showTab();
    }

    /** Clicks the message tab and waits for its fetch to end. */
    private ListView showTab() throws Exception {
        click(main, R.id.message);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The wait ends once a dialog has been shown and dismissed; until the fetch opens
                // one, getLatestDialog is null and polling goes on.
                return ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        return (ListView) main.findViewById(R.id.schedule_list);
    }

    private static TextView title(ListView list, int row) {
        return (TextView) list.getChildAt(row).findViewById(R.id.message_title);
    }

    private static List<Message2> stored() {
        return db().getAllInfos();
    }

    @Test
    public void messagesAreFetchedStoredAndListedNewestFirst() throws Exception {
        ListView list = openTab();
        // Opening the tab hides the badge.
        assertEquals(View.GONE, main.findViewById(R.id.txt_msg_num).getVisibility());
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("快递到件提醒", title(list, 0).getText().toString());
        assertEquals("元旦停水通知", title(list, 2).getText().toString());
        // 1760000000 s, the newest message's update_time: 2025-10-09 08:53 UTC
        String date = ((TextView) list.getChildAt(0).findViewById(R.id.message_date)).getText().toString();
        assertTrue(date, date.startsWith("2025-10-09 "));
        // All three messages are stored, and the count kept in settings matches.
        assertEquals(3, stored().size());
        assertEquals(3, MyApplication.settings.getInfoNum());

        // fetched again from the last fetch's time: nothing comes twice
        click(main, R.id.key_list);
        // The main looper is idled so the switch to the key tab completes before the message tab
        // is opened again.
        shadowOf(Looper.getMainLooper()).idle();
        list = showTab();
        // Three rows and three stored messages after the second fetch show that nothing was added
        // twice.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(3, stored().size());
    }

    @Test
    public void tapShowsTheDetailAndMarksTheMessageRead() throws Exception {
        ListView list = openTab();
        // Row 1 is the middle of the three messages.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent intent = nextStarted(main);
        assertEquals(PushInfoActivity.class.getName(), intent.getComponent().getClassName());
        // The main screen is paused while the detail screen is in front, as it would be on a
        // device. The colour checks after resume and idle rely on the list being redrawn at that
        // point.
        controller.pause();
        PushInfoActivity detail = start(PushInfoActivity.class, intent);
        assertEquals("门禁系统升级", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        assertEquals("2025-05-23", ((TextView) detail.findViewById(R.id.pushTime)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.content)).getText().toString().startsWith("本周六起"));
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();

        // stored() keeps the same order as the rows, so index 1 is the message that was tapped.
        assertTrue(stored().get(1).read);
        // Two of the three messages remain unread.
        assertEquals(2, db().countUnread());
        // Read titles are drawn grey (0xff999999) and unread ones black (0xff000000).
        assertEquals(0xff999999, title(list, 1).getCurrentTextColor());
        assertEquals(0xff000000, title(list, 0).getCurrentTextColor());
    }

    @Test
    public void editModeDeletesTheCheckedMessages() throws Exception {
        ListView list = openTab();
        // first_button enters edit mode and shows a check box on each row.
        click(main, R.id.first_button);
        shadowOf(Looper.getMainLooper()).idle();
        View check = list.getChildAt(0).findViewById(R.id.message_check_box);
        assertEquals(View.VISIBLE, check.getVisibility());
        check.performClick();
        // the row's view bound to another message, as scrolling reuses it: the check stays on the first
        list.getAdapter().getView(1, list.getChildAt(0), list);
        // third_button deletes the checked messages.
        click(main, R.id.third_button);
        shadowOf(Looper.getMainLooper()).idle();

        // Only the first row's message is gone, so the first one stored now has msgId 502.
        assertEquals(2, stored().size());
        assertEquals("502", stored().get(0).msgId);
        assertEquals(2, list.getAdapter().getCount());
        // Deleting leaves edit mode: the check boxes hide, first_button comes back and
        // third_button hides.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.message_check_box).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.first_button).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.third_button).getVisibility());
    }

    @Test
    public void userWithoutMessagesSeesTheEmptyLayout() throws Exception {
        // 13900139000 holds no keys, so no community's messages are for it
        MyApplication.settings.setUserInfo(new ServerApi(RuntimeEnvironment.getApplication()).login("13900139000", "654321", "test-device"));
        // This runs after setUserInfo, so the app starts with this user.
        MyApplication.initialize();
        MyApplication.settings.setFirstStartApp(false);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        showTab();
        // With no messages, the empty layout replaces the pull-to-refresh list and the badge stays
        // hidden.
        assertEquals(View.VISIBLE, main.findViewById(R.id.schedule_empty_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ptr_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.txt_msg_num).getVisibility());
    }
}
