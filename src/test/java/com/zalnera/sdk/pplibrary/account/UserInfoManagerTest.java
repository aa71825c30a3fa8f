/*
 * Runs UserInfoManager against a PpApiServer stub to see what happens to a login that
 * UserInfoFactory saved when the manager is created again. The login is restored and its token
 * refreshed, a new login is refused behind the channel gate, and logout clears both memory and
 * storage. A refresh the stub rejects drops the saved login. The class shares one server, and
 * setUp clears the singleton so each test builds the manager from storage.
 */
package com.zalnera.sdk.pplibrary.account;

import android.app.Application;
import android.os.Looper;

import com.google.gson.Gson;
import com.zalnera.sdk.pplibrary.bean.UserInfo;
import com.zalnera.sdk.pplibrary.request.PpSdk;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import ppstub.PpApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserInfoManagerTest {
    private static PpApiServer server;
    private Application app;

    // Up before the app starts, so the app's own channel-status request reaches it.
    @BeforeClass
    public static void startServer() throws Exception {
        server = PpApiServer.start(0);
        System.setProperty("pp.base.url", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A fresh process: the manager is made again from what is saved.
        Field instance = UserInfoManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Polls every 5 ms, idling 20 ms of looper time per round so callbacks posted to the main
     * thread run; fails with timed out after 10 s of real time.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** A session of the sign-in service, as an earlier run of the app kept it. */
    private UserInfo earlierSession() throws Exception {
        // Logs in over a plain HttpURLConnection, so the session exists on the server without the
        // manager having seen it.
        HttpURLConnection conn = (HttpURLConnection) new URL(server.baseUrl() + "login-api/account/login").openConnection();
        conn.setDoOutput(true);
        conn.getOutputStream().write("username=ppuser&password=pp123456".getBytes(StandardCharsets.UTF_8));
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b; (b = in.read()) >= 0; ) {
            out.write(b);
        }
        // The body is parsed into the same UserInfo type the factory stores.
        return new Gson().fromJson(out.toString("UTF-8"), UserInfo.class);
    }

    @Test
    public void restoresTheLoginRefusesLoginBehindTheChannelGateAndLogsOut() throws Exception {
        UserInfo saved = earlierSession();
        String oldToken = saved.getData().getToken();
        new UserInfoFactory(app).saveLoginedUserInfo(saved);

        UserInfoManager manager = UserInfoManager.getInstance(app);
        assertEquals("ppuser", manager.getUserName());
        // Creating the manager is expected to refresh the token; the wait ends once the token
        // differs from the saved one.
        waitFor(() -> !oldToken.equals(manager.getToken()));
        assertTrue(manager.isLogined());
        // The refreshed token must also have been written back to storage.
        assertEquals(manager.getToken(), new UserInfoFactory(app).getLoginedUserInfo().getData().getToken());

        // A one-slot array lets the anonymous callback pass back its result. Both callbacks fill
        // it, so the wait ends on success or failure.
        final String[] refused = new String[1];
        manager.login(new PpSdk.GetLoginInterface() {
            @Override
            public void onSuccess(boolean fromQrCode) {
                refused[0] = "logged in";
            }

            @Override
            public void onFail(String msg) {
                refused[0] = msg;
            }
        }, "ppuser", "pp123456");
        waitFor(() -> refused[0] != null);
        assertEquals("渠道被禁用!", refused[0]);
        // The refused login leaves the restored session in place.
        assertTrue(manager.isLogined());

        manager.loginOut();
        assertNull(manager.getUserInfo());
        assertFalse(manager.isLogined());
        assertNull(new UserInfoFactory(app).getLoginedUserInfo());
    }

    @Test
    public void aRefreshTheServiceRefusesDropsTheSavedLogin() throws Exception {
        // The service has forgotten the session (it restarted).
        UserInfo saved = earlierSession();
        // Restarting the stub on a new port leaves it without the earlier session. The static
        // field now holds the new server, so stopServer stops this instance.
        server.stop();
        server = PpApiServer.start(0);
        System.setProperty("pp.base.url", server.baseUrl());
        new UserInfoFactory(app).saveLoginedUserInfo(saved);

        UserInfoManager manager = UserInfoManager.getInstance(app);
        assertEquals("ppuser", manager.getUserName());
        // The user name is available at once, before the refresh answers; the rejected refresh
        // then clears both memory and storage.
        waitFor(() -> manager.getUserInfo() == null);
        assertNull(new UserInfoFactory(app).getLoginedUserInfo());
    }
}
