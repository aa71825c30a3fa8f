/*
 * Base for the official-account tests. Before each test it starts a `CmsServer` on a free port and
 * points `CTMediaCloudRequest` at it through a system property. After each test it takes every
 * activity started through `start` down to destroy, then stops the server. The helpers store a
 * logged-in member, open the official-accounts tab, pump the main looper until a condition holds,
 * find feed rows, and read the server's in-memory JSON store.
 */
package com.drabetro.cloud.officialaccount;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.activities.HomeAppFiveActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.wondertek.cj_yun.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cmsstub.CmsServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The CMS replacement per test, a seeded member's login, and waiting for answers. */
abstract class PlatformTestSupport {

    /**
     * Protected so that subclasses can read `server.store()` directly.
     */
    protected CmsServer server;
    /**
     * Only activities created through `start` are recorded here and torn down after the test.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, and `baseUrl()` then reports the address
        // actually used.
        server = CmsServer.start(0);
        // Must be set before any activity is built, so that their requests reach this test's
        // server.
        System.setProperty(CTMediaCloudRequest.BASE_URL_PROPERTY, server.baseUrl());
    }

    @After
    public void stopServer() {
        for (ActivityController<?> controller : controllers) {
            // Each recorded activity is taken through pause, stop and destroy before the server
            // stops.
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    /**
     * Stores only the member id and nickname on the application, which is enough for the screens
     * to see someone logged in.
     */
    protected void login(String memberId, String nickname) {
        AccountEntity account = new AccountEntity();
        account.setMemberid(memberId);
        account.setNickname(nickname);
        AccountUtils.setAccountEntity(RuntimeEnvironment.getApplication(), account);
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        // `setup()` runs create, start, resume and makes the activity visible.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** The home screen on its official-accounts tab. */
    protected HomeAppFiveActivity openPlatformTab() {
        HomeAppFiveActivity home = start(HomeAppFiveActivity.class, null);
        ((ViewGroup) home.findViewById(R.id.home_tab_bar)).getChildAt(1).performClick();
        return home;
    }

    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds of 25 ms, about 5 seconds. Idling before the check lets a condition
        // that is already true return without sleeping, so `waitFor(() -> true)` idles just once.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("timed out");
    }

    protected static PlatformItemAdapter feed(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Returns null when the activity has no `recycler_view` yet, which is why callers check
        // `feed(home) != null` first.
        return list == null ? null : (PlatformItemAdapter) list.getAdapter();
    }

    /** The item view at the adapter position, scrolled into sight. */
    protected static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // `findViewHolderForAdapterPosition` returns null for positions that are not laid out, so
        // the list is scrolled and laid out first.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected JSONObject content(String contentId) {
        // A linear search of the stored contents; returns null when no content has that id.
        for (Object c : server.store().data.getJSONArray("contents")) {
            if (contentId.equals(((JSONObject) c).getString("contentid"))) {
                return (JSONObject) c;
            }
        }
        return null;
    }

    protected List<Object> subscriptions(String memberId) {
        return server.store().data.getJSONObject("subscriptions").getJSONArray(memberId);
    }
}
