/*
 * Checks rules shared by the screens without going through a screen: the pending-upload list kept
 * in a DataCacheManager, query building in HttpApi, requests after refused ones, the key
 * database's upgrade from an older schema, and the reaction to a token the server does not know.
 * Each test relies on the server and the app state that AppTest resets.
 */
package com.oblerix.mashaluoke;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dalretec.common.http.HttpApi;
import com.dalretec.common.http.HttpUtils;
import com.oblerix.mashaluoke.activity.LoginActivity;
import com.oblerix.mashaluoke.cache.DataCacheManager;
import com.oblerix.mashaluoke.network.ServerApi;
import com.oblerix.mashaluoke.task.AllListTask;
import com.oblerix.mashaluoke.task.TaskCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The rules that the screens share: pending uploads, query encoding, server errors. */
public class DataRulesTest extends AppTest {

    @Test
    public void pendingUploadsPileUpAndSurviveARestart() {
        // Ids are appended in order and joined with commas, and a fresh DataCacheManager on the
        // same "pending_records" store reads them back, as a restarted app would.
        MyApplication.recordSync.addPending("1700000000123");
        MyApplication.recordSync.addPending("1700000000456");
        assertEquals("1700000000123,1700000000456",
                new DataCacheManager(RuntimeEnvironment.getApplication(), "pending_records").getPending());
        MyApplication.recordSync.clearPending();
        // After clearPending the store reads back as an empty string, not null.
        assertEquals("", new DataCacheManager(RuntimeEnvironment.getApplication(), "pending_records").getPending());
    }

    @Test
    public void queryValuesAreUrlEncoded() {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("token", "a b&c"));
        params.add(new BasicNameValuePair("name", "东门"));
        // A space becomes "+", "&" becomes "%26" so it cannot split the pair, non-ASCII text is
        // percent-encoded as UTF-8 bytes, and the pairs keep their order.
        assertEquals("token=a+b%26c&name=%E4%B8%9C%E9%97%A8",
                new HttpApi(RuntimeEnvironment.getApplication()).buildQuery(params));
    }

    /** Requests that the server refuses give their connections back: later ones still get through. */
    @Test
    public void requestsAfterRefusedOnesStillGetThrough() throws Exception {
        // Three refused posts in a row each return an empty string, and the login afterwards only
        // succeeds if those requests gave their connections back.
        for (int i = 0; i < 3; i++) {
            assertEquals("", HttpUtils.post(RuntimeEnvironment.getApplication(), "http://127.0.0.1:18080/nothing", null));
        }
        login();
    }

    /** A key database from before version 10 is brought to the current tables. */
    @Test
    public void anOlderDatabaseIsUpgraded() throws Exception {
        login();
        Context app = RuntimeEnvironment.getApplication();
        // Recreates key.db by hand with the old key and records tables at version 9, so the next
        // db() call must upgrade it before keys can be saved.
        app.deleteDatabase("key.db");
        SQLiteDatabase old = app.openOrCreateDatabase("key.db", Context.MODE_PRIVATE, null);
        old.execSQL("CREATE TABLE key (id INTEGER PRIMARY KEY AUTOINCREMENT,keyId varchar(50),serverSSID varchar(64),"
                + "serverID varchar(80),name varchar(50),data_password varchar(50),type int(4),save_password int(4),time varchar(10))");
        old.execSQL("CREATE TABLE records (id INTEGER PRIMARY KEY AUTOINCREMENT,userId varchar(16),macAddress varchar(16),"
                + "serverID varchar(80),name varchar(50),openTime varchar(16),systemTime varchar(16))");
        old.setVersion(9);
        old.close();
        db().saveKeys(new ServerApi(app).getDevices());
        // All three keys of the server's seed user land in the upgraded tables.
        assertEquals(3, db().getAllKeys().size());
    }

    @Test
    public void unknownTokenSendsTheUserToLogin() throws Exception {
        login();
        MyApplication.currentUser.token = "expired";
        final Object[] delivered = {"none"};
        new AllListTask(new TaskCallback() {
            public void preUiChange() {
            }

            public void lateUiChange(Object result) {
                delivered[0] = result;
            }
        }, new ServerApi(RuntimeEnvironment.getApplication())).execute();
        // The login screen is started from the application context rather than from an activity,
        // so the application's started activities are polled.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The callback never received a result, so nothing was delivered after the redirect to
        // login.
        assertEquals("none", delivered[0]);
    }
}
