/*
 * Drives the login, registration and password-reset screens through Robolectric against the
 * KeyServer that AppTest starts for each test, by typing into fields, clicking buttons and then
 * waiting for a toast or for the next started activity. Refusals are checked in two ways. refused
 * reads a toast that the click itself has already shown. refusedByServer waits for the toast that
 * comes after the background request, and also checks that no user was stored. sendCode presses
 * the real send button and then reads the code that the server recorded for the typed phone, so
 * the phone must be typed before it is called. Each next screen is built by the test itself from
 * the intent the previous screen started.
 */
package com.oblerix.mashaluoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.oblerix.mashaluoke.activity.LoginActivity;
import com.oblerix.mashaluoke.activity.MainActivity;
import com.oblerix.mashaluoke.activity.ModifyOpenPasswordActivity;
import com.oblerix.mashaluoke.activity.RegisterActivity;
import com.oblerix.mashaluoke.activity.ResetPasswordActivity;
import com.oblerix.mashaluoke.model.Lock;
import com.oblerix.mashaluoke.network.ServerApi;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Log in, register and reset the login password (LoginActivity and the screens it opens). */
public class AccountTest extends AppTest {
    /**
     * A phone number the tests use as not yet registered, whereas PHONE is refused by the server
     * as already registered in registerRefusesBadInputAndWrongCode.
     */
    private static final String NEW_PHONE = "13912345678";

    /** Waits for the screen the activity starts next and checks which it is. */
    private static Intent started(final Activity from, Class<? extends Activity> type) throws Exception {
        final Intent[] next = new Intent[1];
        // The start comes after a background request, so waitFor keeps idling the main looper
        // until some start is recorded or its fifteen seconds run out.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                next[0] = nextStarted(from);
                return next[0] != null;
            }
        });
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Clicks and checks the toast the click shows at once. */
    private static void refused(Activity activity, int button, int message) {
        click(activity, button);
        // There is no waiting here: the toast must already be the latest one when the click
        // returns, which fits checks the screen makes before sending any request.
        assertEquals(string(message), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(activity));
    }

    /** Clicks and checks the server's refusal: its message shown, no screen opened, no user stored. */
    private static void refusedByServer(Activity activity, int button, String message) throws Exception {
        click(activity, button);
        // The refusal only arrives after the request's round trip, so the toast text is polled for
        // rather than read at once.
        waitForToast(message);
        assertNull(nextStarted(activity));
        // A null stored user shows that the refusal left no logged-in session behind.
        assertNull(MyApplication.settings.getUserInfo());
    }

    /** A code that is not the one the server sent. */
    private static String wrong(String code) {
        // The result always differs from the argument: a server code of "000000" gives "111111",
        // and any other code gives "000000".
        return code.equals("000000") ? "111111" : "000000";
    }

    private static void fill(Activity activity, String code, String password, String confirm) {
        type(activity, R.id.verifyCode, code);
        type(activity, R.id.password, password);
        type(activity, R.id.confirmPassword, confirm);
    }

    /** Asks the server for an SMS code, as the user does, and returns the code it printed. */
    private String sendCode(Activity activity) throws Exception {
        click(activity, R.id.sendCodeBtn);
        waitForToast(string(R.string.send_verfix_success));
        assertFalse(activity.findViewById(R.id.sendCodeBtn).isEnabled());
        // Asks the server for the last code it issued to the number now in the tel field.
        return server.lastCode(((TextView) activity.findViewById(R.id.tel)).getText().toString());
    }

    @Test
    public void logInStoresUserAndOpensMain() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.tel, PHONE);
        type(login, R.id.password, PASSWORD);
        click(login, R.id.loginBtn);
        started(login, MainActivity.class);
        assertTrue(login.isFinishing());
        // The phone and user are persisted in settings, while currentUser keeps the typed password
        // and the non-empty token the server issued.
        assertEquals(PHONE, MyApplication.settings.getUserPhone());
        assertEquals(PHONE, MyApplication.settings.getUserInfo().mobile);
        assertEquals(PASSWORD, MyApplication.currentUser.password);
        assertFalse(MyApplication.currentUser.token.isEmpty());
    }

    @Test
    public void logInRefusesBadInputAndShowsServerError() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        // Exactly one field is fixed per step: missing phone, malformed phone, missing password,
        // then a wrong password that only the server can reject.
        refused(login, R.id.loginBtn, R.string.notify_no_phone);
        type(login, R.id.tel, "12345678901");
        refused(login, R.id.loginBtn, R.string.notify_correct_phone);
        type(login, R.id.tel, PHONE);
        refused(login, R.id.loginBtn, R.string.notify_no_Password);
        type(login, R.id.password, "000000");
        refusedByServer(login, R.id.loginBtn, "密码错误");
    }

    @Test
    public void forgottenOpeningPasswordGoesOnToSetANewOne() throws Exception {
        login();
        db().saveKeys(new ServerApi(RuntimeEnvironment.getApplication()).getDevices());
        Lock key = db().getAllKeys().get(0);
        // With isLocalForgetPassword set, a successful login leads to setting a new opening
        // password for the given key instead of to the main screen.
        Intent intent = new Intent().putExtra("isLocalForgetPassword", true).putExtra("key", key);
        LoginActivity login = start(LoginActivity.class, intent);
        type(login, R.id.tel, PHONE);
        type(login, R.id.password, PASSWORD);
        click(login, R.id.loginBtn);
        Intent next = started(login, ModifyOpenPasswordActivity.class);
        assertEquals(ModifyOpenPasswordActivity.TYPE_SETTING, next.getIntExtra("type", 0));
        assertEquals(key.lockName, ((Lock) next.getSerializableExtra("key")).lockName);
        ModifyOpenPasswordActivity modify = start(ModifyOpenPasswordActivity.class, next);
        type(modify, R.id.newpwd, "135790");
        type(modify, R.id.newpwd_confirm, "135790");
        // The account_account menu item submits the form, and the new opening password is then
        // found on the stored key.
        shadowOf(modify).clickMenuItem(R.id.account_account);
        assertEquals("135790", db().getAllKeys().get(0).openPassword);
    }

    @Test
    public void registerLogsTheNewUserInAndClosesLogin() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.registerBtn);
        RegisterActivity register = start(RegisterActivity.class, started(login, RegisterActivity.class));
        type(register, R.id.tel, NEW_PHONE);
        fill(register, sendCode(register), "abc123", "abc123");
        click(register, R.id.registerBtn);
        started(register, MainActivity.class);
        assertTrue(register.isFinishing());
        // Registering also finishes the login screen that opened it.
        assertTrue(login.isFinishing());
        assertEquals(NEW_PHONE, MyApplication.settings.getUserInfo().mobile);
        assertEquals("abc123", MyApplication.currentUser.password);
        assertEquals(NEW_PHONE, MyApplication.settings.getUserPhone());
    }

    @Test
    public void registerRefusesBadInputAndWrongCode() throws Exception {
        RegisterActivity register = start(RegisterActivity.class);
        refused(register, R.id.sendCodeBtn, R.string.notify_no_phone);
        type(register, R.id.tel, "1391234567");
        refused(register, R.id.registerBtn, R.string.notify_correct_phone);
        type(register, R.id.tel, PHONE);
        // PHONE is already registered, so the server refuses to send a code and the send button is
        // left enabled, unlike after the successful send in sendCode.
        refusedByServer(register, R.id.sendCodeBtn, "该手机号已注册");
        assertTrue(register.findViewById(R.id.sendCodeBtn).isEnabled());
        type(register, R.id.tel, NEW_PHONE);
        refused(register, R.id.registerBtn, R.string.input_message_checkcode);
        fill(register, "000000", "", "");
        refused(register, R.id.registerBtn, R.string.notify_no_Password);
        fill(register, "000000", "abc123", "abc124");
        refused(register, R.id.registerBtn, R.string.error_password_are_not_equal);
        // A real code is sent first, so the server refuses only because the code's value is wrong.
        fill(register, wrong(sendCode(register)), "abc123", "abc123");
        refusedByServer(register, R.id.registerBtn, "验证码错误或已过期");
    }

    @Test
    public void resetPasswordReturnsToLoginAndNewPasswordLogsIn() throws Exception {
        // The controller is kept so the login screen can later be taken through a restart, as when
        // the reset screen closes and the user returns.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        click(login, R.id.forgetPswdBtn);
        ResetPasswordActivity reset = start(ResetPasswordActivity.class, started(login, ResetPasswordActivity.class));
        type(reset, R.id.tel, PHONE);
        String code = sendCode(reset);
        fill(reset, wrong(code), "654321", "654321");
        refusedByServer(reset, R.id.resetBtn, "验证码错误或已过期");
        assertFalse(reset.isFinishing());
        fill(reset, code, "654321", "654321");
        click(reset, R.id.resetBtn);
        waitForToast(string(R.string.reset_pwd_success));
        assertTrue(reset.isFinishing());

        // Brings the login screen back to the foreground; its phone field then holds PHONE, and
        // the new password logs in.
        controller.pause().stop().restart().start().resume();
        assertEquals(PHONE, ((TextView) login.findViewById(R.id.tel)).getText().toString());
        type(login, R.id.password, "654321");
        click(login, R.id.loginBtn);
        started(login, MainActivity.class);
        assertEquals("654321", MyApplication.currentUser.password);
    }
}
