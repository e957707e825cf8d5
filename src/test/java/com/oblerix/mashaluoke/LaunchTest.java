/*
 * Checks where LoadingActivity sends the user after its splash, which depends on the first-start
 * flag and on whether a login is stored. It also checks that the welcome button leads a new user
 * to the login screen.
 */
package com.oblerix.mashaluoke;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.oblerix.mashaluoke.activity.LoadingActivity;
import com.oblerix.mashaluoke.activity.LoginActivity;
import com.oblerix.mashaluoke.activity.MainActivity;
import com.oblerix.mashaluoke.activity.WelcomeActivity;

import java.util.concurrent.Callable;

import org.junit.Test;

/** LoadingActivity's route after the splash. */
public class LaunchTest extends AppTest {

    /**
     * Starts LoadingActivity and polls until it has started another activity, then returns that
     * activity's class name. next is a one-slot array because the anonymous Callable can only
     * write through an effectively final holder.
     */
    private String route() throws Exception {
        final Activity loading = start(LoadingActivity.class);
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                next[0] = nextStarted(loading);
                return next[0] != null;
            }
        });
        return next[0].getComponent().getClassName();
    }

    @Test
    public void firstLaunchShowsWelcome() throws Exception {
        // With no settings changed, the app counts as started for the first time, so Welcome comes
        // first.
        assertEquals(WelcomeActivity.class.getName(), route());
    }

    @Test
    public void noStoredUserGoesToLogin() throws Exception {
        MyApplication.settings.setFirstStartApp(false);
        assertEquals(LoginActivity.class.getName(), route());
    }

    @Test
    public void storedUserGoesToMain() throws Exception {
        MyApplication.settings.setFirstStartApp(false);
        // login() stores a user, so the route goes past the login screen straight to MainActivity.
        login();
        assertEquals(MainActivity.class.getName(), route());
    }

    @Test
    public void welcomeButtonLeadsNewUserToLogin() throws Exception {
        WelcomeActivity welcome = start(WelcomeActivity.class);
        click(welcome, R.id.huanfubtn);
        assertEquals(LoginActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
    }
}
