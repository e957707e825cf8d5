/*
 * Tests MoreActivity's rows and the screens they lead to, and then the help and feedback screen.
 * The first test follows each row in turn: the masked phone number, the update check's wait dialog
 * and toast, the store link, help, and the about page, which it starts from the captured intent.
 * The second test counts the help entries against the string array, then checks that blank
 * feedback is refused while real text is sent and the box is cleared.
 */
package com.oblerix.mashaluoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblerix.mashaluoke.activity.HelpAndFeedbackActivity;
import com.oblerix.mashaluoke.activity.InfoActivity;
import com.oblerix.mashaluoke.activity.MoreActivity;
import com.umeng.fb.a_2;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** More with its masked phone, update check, rate, help and feedback, about. */
public class MoreTest extends AppTest {

    @Test
    public void moreShowsMaskedPhoneChecksUpdateAndOpensRateHelpAbout() throws Exception {
        login();
        MoreActivity more = start(MoreActivity.class);
        // The logged-in number is shown with four digits in the middle replaced by asterisks.
        assertEquals("138****8000", ((TextView) more.findViewById(R.id.phone)).getText().toString());

        click(more, R.id.updateView);
        // The dialog is captured while the check is running, and it must be closed by the time the
        // latest-version toast appears.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        waitForToast(string(R.string.is_the_latest_version));
        assertFalse(wait.isShowing());

        click(more, R.id.rateView);
        // The rate row starts a market: view of the app's own package.
        assertEquals("market://details?id=com.oblerix.mashaluoke", nextStarted(more).getDataString());
        click(more, R.id.helpView);
        assertEquals(HelpAndFeedbackActivity.class.getName(), nextStarted(more).getComponent().getClassName());
        click(more, R.id.aboutView);
        Intent about = nextStarted(more);

        // the about page, under its title, with the action bar's back
        InfoActivity info = start(InfoActivity.class, about);
        // The about page loads the URL held in the url_about string.
        assertEquals(string(R.string.url_about), shadowOf((WebView) info.findViewById(R.id.webView)).getLastLoadedUrl());
        TextView title = (TextView) info.getSupportActionBar().getCustomView().findViewById(R.id.title_name);
        assertEquals(string(R.string.menu_about), title.getText().toString());
        // Clicking the action bar's title acts as back and finishes the screen.
        title.performClick();
        assertTrue(info.isFinishing());
    }

    @Test
    public void helpListsTheAnswersAndFeedbackIsSentUnlessEmpty() {
        HelpAndFeedbackActivity help = start(HelpAndFeedbackActivity.class);
        int questions = help.getResources().getStringArray(R.array.question_list).length;
        assertEquals(questions, ((ListView) help.findViewById(R.id.helpList)).getAdapter().getCount());

        // sent is the feedback count before anything is sent. Two spaces must leave it unchanged,
        // so text that is only blanks counts as empty.
        int sent = new a_2(help).getFeedbacks().size();
        type(help, R.id.feedbackContent, "  ");
        click(help, R.id.sendBtn);
        assertTrue(ShadowToast.showedToast(string(R.string.feedback_empty)));
        assertEquals(sent, new a_2(help).getFeedbacks().size());

        type(help, R.id.feedbackContent, "开门有点慢");
        click(help, R.id.sendBtn);
        assertTrue(ShadowToast.showedToast(string(R.string.success_submit)));
        // The new entry is appended at index sent, the old count.
        assertEquals("开门有点慢", new a_2(help).getFeedbacks().get(sent));
        assertEquals("", ((TextView) help.findViewById(R.id.feedbackContent)).getText().toString());
    }
}
