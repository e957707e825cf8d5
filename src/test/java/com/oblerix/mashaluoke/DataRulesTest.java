package com.oblerix.mashaluoke;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.dalretec.common.http.HttpApi;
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
        MyApplication.recordSync.setPending("1700000000123");
        MyApplication.recordSync.setPending("1700000000456");
        assertEquals("1700000000123,1700000000456",
                new DataCacheManager(RuntimeEnvironment.getApplication(), "pending_records").getPending());
        MyApplication.recordSync.clearPending();
        assertEquals("", new DataCacheManager(RuntimeEnvironment.getApplication(), "pending_records").getPending());
    }

    @Test
    public void queryValuesAreUrlEncoded() {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("token", "a b&c"));
        params.add(new BasicNameValuePair("name", "东门"));
        assertEquals("token=a+b%26c&name=%E4%B8%9C%E9%97%A8",
                new HttpApi(RuntimeEnvironment.getApplication()).buildQuery(params));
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
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertEquals("none", delivered[0]);
    }
}
