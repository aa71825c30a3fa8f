/*
 * Drives push handling end to end under Robolectric. Click intents built by payload go into
 * DeepLinkClickActivity, and broadcasts shaped like the Xiaomi SDK's go to the app package. After
 * each step, next() drains the main looper and takes the next started activity, so every hop is
 * checked in order. Each item path is asserted to end in LinkActivity carrying URL_5001, whether
 * it starts at Splash, at a running HomeAppFiveActivity, or at the receiver. The register test
 * points CTMediaCloudRequest at a CmsServer and polls its store until the member's token appears.
 */
package com.nortato.push;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;

import com.drabetro.cloud.activities.HomeAppFiveActivity;
import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.activities.SplashActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.nortato.base.ActivityStack;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Collections;

import cmsstub.CmsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A push from the Xiaomi receiver or a notification click to the opened item, and the push token's upload. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Serves as both the url put into the payload and the url extra expected on LinkActivity;
     * nothing in this class requests it.
     */
    private static final String URL_5001 = "http://localhost:8090/page/5001";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * ActivityStack is process-wide and can still hold a HomeAppFiveActivity from an earlier test.
     * The loop reports each one destroyed until findActivity returns null, so the home-closed case
     * really starts with no home.
     */
    @Before
    public void noHomeLeft() {
        Activity stale;
        while ((stale = ActivityStack.getInstance().findActivity(HomeAppFiveActivity.class)) != null) {
            ActivityStack.getInstance().onActivityDestroyed(stale);
        }
    }

    @Test
    public void clickWithHomeClosedGoesThroughSplashToHomeWhichOpensTheItem() {
        // setup() runs create, start and resume; with no home registered, the click activity is
        // expected to finish and hand off to SplashActivity.
        ActivityController<DeepLinkClickActivity> click = Robolectric.buildActivity(DeepLinkClickActivity.class,
                payload("5011", 11, "")).setup();
        assertTrue(click.get().isFinishing());
        assertEquals(SplashActivity.class.getName(), next().getComponent().getClassName());

        // A second click reaching the same instance forwards its own extras, not the first ones.
        click.newIntent(payload("5001", 1, URL_5001));
        // next() idles the looper first, so the intent fired while handling the new intent is
        // recorded before it is taken.
        Intent toSplash = next();
        assertTrue(toSplash.getStringExtra("n_extras").contains("5001"));

        Robolectric.buildActivity(SplashActivity.class, toSplash).setup();
        // Splash hands off to home on a timer; two seconds of virtual looper time are expected to
        // be enough for it to fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent toHome = next();
        assertEquals(HomeAppFiveActivity.class.getName(), toHome.getComponent().getClassName());

        // Home reads the forwarded n_extras and opens the item itself; destroy() ends its
        // lifecycle so it does not stay running after the test.
        ActivityController<HomeAppFiveActivity> home = Robolectric.buildActivity(HomeAppFiveActivity.class, toHome).setup();
        assertOpens5001(next());
        home.destroy();
    }

    @Test
    public void clickWithHomeRunningOpensTheItemDirectly() {
        // Home is created and running before the click arrives, so the click goes straight to
        // LinkActivity with no Splash hop.
        ActivityController<HomeAppFiveActivity> home = Robolectric.buildActivity(HomeAppFiveActivity.class).setup();
        Robolectric.buildActivity(DeepLinkClickActivity.class, payload("5001", 1, URL_5001)).setup();
        assertOpens5001(next());
        home.destroy();
    }

    @Test
    public void xiaomiClickOpensTheItemAndOtherCommandsAreLogged() {
        // Marks the message as notified and gives it the same n_extras JSON a click intent
        // carries, so the receiver takes its tapped-notification path.
        MiPushMessage message = new MiPushMessage();
        message.setNotified(true);
        message.getExtra().put("n_extras", payload("5001", 1, URL_5001).getStringExtra("n_extras"));
        app.sendBroadcast(new Intent(PushMessageHelper.ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName())
                .putExtra(PushMessageHelper.MESSAGE_TYPE, PushMessageHelper.MESSAGE_TYPE_MESSAGE)
                .putExtra(PushMessageHelper.KEY_MESSAGE, message));
        assertOpens5001(next());

        // Sets the debuggable flag on the shared ApplicationInfo before sending the command, so
        // the log check below can find the JSON fragment under tag cloud.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        sendCommand("unregister", 0, "x");
        assertTrue(ShadowLog.getLogsForTag("cloud").stream().anyMatch(l -> l.msg.contains("\"command\":\"unregister\"")));
    }

    @Test
    public void registerResultUploadsTheTokenForTheSignedInMember() throws Exception {
        // Port 0 lets the stub pick a free port. The property is cleared in finally so the stub's
        // URL does not leak into later tests.
        CmsServer server = CmsServer.start(0);
        System.setProperty(CTMediaCloudRequest.BASE_URL_PROPERTY, server.baseUrl());
        try {
            AccountEntity account = new AccountEntity();
            account.setMemberid("1001");
            AccountUtils.setAccountEntity(app, account);
            // The upload is asynchronous, so the loop below both sleeps real time and idles the
            // looper. It runs for up to 5 s, which at 50 ms steps is about 100 polls.
            sendCommand("register", 0, "reg-1001");
            long end = System.currentTimeMillis() + 5000;
            while (!"reg-1001".equals(server.store().data.getJSONObject("hmsTokens").getString("1001"))
                    && System.currentTimeMillis() < end) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Checked again after the loop, so a timeout fails showing the stored value.
            assertEquals("reg-1001", server.store().data.getJSONObject("hmsTokens").getString("1001"));
        } finally {
            server.stop();
            System.clearProperty(CTMediaCloudRequest.BASE_URL_PROPERTY);
        }
    }

    /** The intent a notification click carries: the push JSON under n_extras. */
    private Intent payload(String contentId, int appId, String url) {
        // Builds the JSON by concatenation, so contentId and url must not contain quotes or
        // backslashes. appid is written as a number and the other fields as strings. An empty url,
        // as in the first click, still yields valid JSON.
        return new Intent(app, DeepLinkClickActivity.class).putExtra("n_extras", "{\"contentid\":\"" + contentId
                + "\",\"appid\":" + appId + ",\"siteid\":\"1\",\"title\":\"推送\",\"url\":\"" + url + "\"}");
    }

    /**
     * Wraps a command result the way the SDK broadcasts it, then idles the looper so the receiver
     * has run before the method returns.
     */
    private void sendCommand(String command, long resultCode, String argument) {
        MiPushCommandMessage message = new MiPushCommandMessage();
        message.setCommand(command);
        message.setResultCode(resultCode);
        message.setCommandArguments(Collections.singletonList(argument));
        app.sendBroadcast(new Intent(PushMessageHelper.ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName())
                .putExtra(PushMessageHelper.MESSAGE_TYPE, PushMessageHelper.MESSAGE_TYPE_COMMAND)
                .putExtra(PushMessageHelper.KEY_COMMAND, message));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns null when nothing new was started, which makes the getComponent call in callers
     * throw.
     */
    private Intent next() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Checks both the target class and the url extra, so opening the wrong screen or the wrong
     * item both fail.
     */
    private static void assertOpens5001(Intent opened) {
        assertEquals(LinkActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(URL_5001, opened.getStringExtra("url"));
    }
}
