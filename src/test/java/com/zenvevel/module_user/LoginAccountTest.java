/*
 * Checks the account login screen against TestBackend and ImServer. A right password opens
 * MainActivity with the message list, logs in to IM as 10001 and remembers the account. Blank
 * fields and a wrong password each give a toast and leave no token, no remembered account and no
 * IM login. tap fills both fields, clicks login, waits for the backend and returns the latest
 * toast text.
 */
package com.zenvevel.module_user;

import android.content.Intent;
import android.os.Looper;

import com.netease.nimlib.sdk.ImServer;
import com.zenvevel.app.MainActivity;
import com.zenvevel.module_chat.fragment.MessageListFragment;
import com.zenvevel.module_user.activity.LoginAccountActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import helper.SessionManager;
import testsupport.TestBackend;
import util.FastClickUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginAccountTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        ImServer.reset();
        // The clock starts again with each test, the last tap's time does not.
        Field lastClick = FastClickUtil.class.getDeclaredField("lastClick");
        lastClick.setAccessible(true);
        // With a null target, setLong writes the static field.
        lastClick.setLong(null, 0);
    }

    @After
    public void tearDown() {
        TestBackend.stop();
    }

    private LoginAccountActivity open() {
        return Robolectric.buildActivity(LoginAccountActivity.class).setup().get();
    }

    private String tap(LoginAccountActivity login, String account, String password) throws Exception {
        // Moves the main looper's clock on by a second before every tap, so taps within one test
        // are at least a second apart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        login.binding.etAccount.setText(account);
        login.binding.etPassword.setText(password);
        login.findViewById(R.id.btn_login).performClick();
        TestBackend.idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void rightPasswordOpensMessageListAndIsRemembered() throws Exception {
        LoginAccountActivity login = open();
        tap(login, "alice", "alice123");

        // A right password starts MainActivity and finishes the login screen.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals("10001", ImServer.loggedInAccount());
        // Built from the captured intent, since Robolectric does not start it; its content
        // fragment must be the message list.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TestBackend.idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof MessageListFragment);
        // A new login screen prefills alice, which shows the account was stored.
        assertEquals("alice", open().binding.etAccount.getText().toString());
    }

    @Test
    public void blankFieldsWarnAndRefusedLoginSavesNothing() throws Exception {
        LoginAccountActivity login = open();
        // An account of only spaces counts as blank and gets the account prompt.
        assertEquals(login.getString(R.string.user_login_account_prompt_account), tap(login, "  ", "alice123"));
        assertEquals(login.getString(R.string.user_login_account_prompt_password), tap(login, "alice", " "));
        // The backend answers a wrong password with code 2, which shows the login-failed toast.
        assertEquals(login.getString(R.string.user_login_account_prompt_login_failed), tap(login, "alice", "wrong"));

        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        // An empty account field on a new screen means nothing was remembered.
        assertNull(SessionManager.getInstance().getToken());
        assertEquals("", open().binding.etAccount.getText().toString());
        assertNull(ImServer.loggedInAccount());
    }
}
