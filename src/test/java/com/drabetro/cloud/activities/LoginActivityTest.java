/*
 * Opens the login screen with the MYCOMMENT login type. A wrong password must leave it open with
 * an error toast, no stored account and no event. The right password must store member 1001 and
 * post one successful LoginAccountEntity carrying that login type. The test registers itself on
 * the default EventBus for each test, so onEvent collects posted logins into events. logIn is
 * public and static so other tests can reuse it.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.widget.EditText;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.listener.LoginType;
import com.wondertek.cj_yun.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cmsstub.CmsServer;
import de.greenrobot.event.EventBus;

import static com.drabetro.cloud.ganyun.mine.MineTests.context;
import static com.drabetro.cloud.ganyun.mine.MineTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The login screen as ActivityUtils.startLoginActivity opens it, against the CMS replacement. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private CmsServer server;
    /**
     * Collects every LoginAccountEntity posted while this test is registered.
     */
    private final List<LoginAccountEntity> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = com.drabetro.cloud.ganyun.mine.MineTests.startServer();
        // The bus finds subscriber methods named onEvent, so that method must stay public and keep
        // its name.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering keeps the default bus from holding this test object into the next test.
        EventBus.getDefault().unregister(this);
        com.drabetro.cloud.ganyun.mine.MineTests.stopServer(server);
    }

    public void onEvent(LoginAccountEntity event) {
        events.add(event);
    }

    @Test
    public void refusesAWrongPasswordThenStoresTheMemberAndPostsTheLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(context(), LoginActivity.class).putExtra("loginType", LoginType.MYCOMMENT)).setup().get();
        logIn(login, "zhangsan", "000000");
        // The error toast marks the point where the server's refusal has been handled, so the
        // checks after it see the final state.
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(AccountUtils.isLogin(context()));
        assertTrue(events.isEmpty());

        logIn(login, "zhangsan", "123456");
        waitFor(login::isFinishing);
        assertEquals("1001", AccountUtils.getMemberId(context()));
        assertEquals("张三", AccountUtils.getAccountEntity(context()).getNickname());
        assertEquals(1, events.size());
        assertTrue(events.get(0).isSuccess);
        assertEquals(LoginType.MYCOMMENT, events.get(0).loginType);
    }

    /** Types the account and password and presses the button. */
    public static void logIn(LoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.login_account)).setText(account);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        // A click on a disabled view does nothing, so the click waits until the button reports
        // enabled.
        waitFor(() -> login.findViewById(R.id.login_btn).isEnabled());
        login.findViewById(R.id.login_btn).performClick();
    }
}
