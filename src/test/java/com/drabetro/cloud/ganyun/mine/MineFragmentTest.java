/*
 * Drives the home screen's third tab through Robolectric against a local CMS server that is
 * started fresh for each test, checking the header, the settings list, login and logout, the
 * switches, cache clearing and IM listener cleanup. Each test opens the tab through openMineTab,
 * which records every home activity in homes so tearDown can destroy them before the server stops.
 * The helpers item, row, text and switchOf read the fragment's RecyclerView. Asynchronous answers
 * are awaited with MineTests.waitFor, which idles the main looper between polls.
 */
package com.drabetro.cloud.ganyun.mine;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Switch;
import android.widget.TextView;

import com.drabetro.cloud.activities.HomeAppFiveActivity;
import com.drabetro.cloud.activities.LoginActivity;
import com.drabetro.cloud.activities.LoginActivityTest;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.CmsCloudApplication;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.service.drabetro.PushHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.imsdk.TIMManager;
import com.wondertek.cj_yun.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import cmsstub.CmsServer;

import static com.drabetro.cloud.ganyun.mine.MineTests.confirmDialog;
import static com.drabetro.cloud.ganyun.mine.MineTests.context;
import static com.drabetro.cloud.ganyun.mine.MineTests.idle;
import static com.drabetro.cloud.ganyun.mine.MineTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mine tab as the home screen shows it, against the CMS replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class MineFragmentTest {

    private CmsServer server;
    private final List<ActivityController<HomeAppFiveActivity>> homes = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // startServer points CTMediaCloudRequest's base URL property at this server, so it has to
        // run before any activity sends a request.
        server = MineTests.startServer();
        // the image loader outlives a test's application: its disk cache goes into this one's
        ImageLoader.getInstance().destroy();
        // The cache test later takes its directory from getDiskCache, so the loader must be
        // initialized against the current context before any test body runs.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context()));
    }

    @After
    public void tearDown() {
        for (ActivityController<HomeAppFiveActivity> home : homes) {
            // The calls follow the lifecycle order pause, stop, destroy, so the fragment gets its
            // normal teardown callbacks.
            home.pause().stop().destroy();
        }
        // This also clears the base URL property, so the next test's server can set its own.
        MineTests.stopServer(server);
    }

    @Test
    public void showsTheSettingsThenTheMemberAfterLoginAndLogoutClearsIt() {
        MineFragment mine = openMineTab();
        // The top grid holds two entries, and the settings list items are read straight from the
        // adapter data.
        assertEquals(2, ((GridView) mine.getView().findViewById(R.id.top_grid_view)).getAdapter().getCount());
        assertEquals("消息", item(mine, 0).getName());
        assertEquals(12, item(mine, 3).getTypename());
        TextView name = (TextView) mine.getView().findViewById(R.id.my_user_name);
        assertEquals(context().getString(R.string.click_to_login), name.getText().toString());
        // Before login the logout button is GONE, not merely INVISIBLE.
        assertEquals(View.GONE, mine.logoutButton.getVisibility());

        name.performClick();
        // The click starts the login screen. The intent it recorded is replayed to build a real
        // LoginActivity with the same loginType extra.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginType.LOGIN, open.getSerializableExtra("loginType"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, open).setup().get();
        LoginActivityTest.logIn(login, "zhangsan", "123456");
        // Finishing marks a completed login answer. The same name TextView is then checked to
        // confirm the tab updated in place.
        waitFor(login::isFinishing);
        assertEquals("张三", name.getText().toString());
        assertEquals(View.VISIBLE, mine.verifiedView.getVisibility());
        assertEquals(View.VISIBLE, mine.logoutButton.getVisibility());

        // A pause and resume makes the tab query the member again, and the integral view only
        // appears once that answer arrives.
        homes.get(0).pause().resume();
        waitFor(() -> mine.integralView.getVisibility() == View.VISIBLE);
        assertEquals("积分：120", mine.integralView.getText().toString());

        mine.logoutButton.performClick();
        // Logout waits for confirmation, and nothing changes until the dialog's positive button is
        // pressed.
        confirmDialog();
        waitFor(() -> !AccountUtils.isLogin(context()));
        assertEquals(context().getString(R.string.click_to_login), name.getText().toString());
        assertEquals(View.GONE, mine.logoutButton.getVisibility());
        // After logout the integral and verified views become INVISIBLE, while the logout button
        // goes back to GONE.
        assertEquals(View.INVISIBLE, mine.integralView.getVisibility());
        assertEquals(View.INVISIBLE, mine.verifiedView.getVisibility());
    }

    @Test
    public void cacheWifiAndPushSwitchesKeepTheirStateAcrossARestart() throws Exception {
        // These preference values feed row 0's indicator, so the unread count of 3 appears as the
        // text "3".
        context().getSharedPreferences("share_data", 0).edit().putBoolean("system_list_readed", false)
                .putInt("system_list_unread_num", 3).apply();
        File cached = new File(ImageLoader.getInstance().getDiskCache().getDirectory(), "cached");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // Writing 4096 zero bytes into the loader's disk cache makes row 3 show a size. The
            // regex accepts any KB value starting with 1 to 9, or any MB value.
            out.write(new byte[4096]);
        }
        MineFragment mine = openMineTab();
        assertEquals("3", text(mine, 0, R.id.indicator));
        waitFor(() -> text(mine, 3, R.id.right_text).matches("[1-9][0-9.]*KB|[0-9.]+MB"));

        switchOf(mine, 1).performClick();
        assertTrue(CmsCloudApplication.isOnlyWifiLoadImage);
        Switch push = switchOf(mine, 2);
        assertTrue(push.isChecked());
        // Turning push off asks for confirmation first. The switch stays checked until the dialog
        // is confirmed, and only then does push become disabled and the row read unchecked.
        push.performClick();
        assertTrue(push.isChecked());
        confirmDialog();
        assertFalse(PushHelper.isPushEnabled());
        assertFalse(switchOf(mine, 2).isChecked());

        row(mine, 3).performClick();
        confirmDialog();
        // Clearing the cache also goes through a dialog. The row reports "0.0KB" once the written
        // file is gone.
        waitFor(() -> "0.0KB".equals(text(mine, 3, R.id.right_text)));
        assertFalse(cached.exists());

        // a restart: the application starts again, then the home screen
        CmsCloudApplication.isOnlyWifiLoadImage = false;
        ((CmsCloudApplication) RuntimeEnvironment.getApplication()).onCreate();
        // onCreate restores the flag after it was forced to false, which shows the setting was
        // stored and not only held in the static field.
        assertTrue(CmsCloudApplication.isOnlyWifiLoadImage);
        MineFragment again = openMineTab();
        assertTrue(switchOf(again, 1).isChecked());
        assertFalse(switchOf(again, 2).isChecked());
        // The check only needs the row to end in "KB", because the cache may have been refilled
        // since the clear.
        waitFor(() -> text(again, 3, R.id.right_text).endsWith("KB"));
    }

    /** The mine tab stops listening to IM when the home screen goes. */
    @Test
    public void leavingHomeLeavesNoImListener() throws Exception {
        Field field = TIMManager.class.getDeclaredField("listeners");
        field.setAccessible(true);
        // The same list object stays referenced, so later adds and removes by TIMManager are
        // visible through it.
        List<?> listeners = (List<?>) field.get(TIMManager.getInstance());
        MineFragment mine = openMineTab();
        assertTrue(listeners.contains(mine));
        // Removing the controller from homes keeps tearDown from destroying this activity a second
        // time.
        homes.remove(0).pause().stop().destroy();
        assertFalse(listeners.contains(mine));
    }

    private MineFragment openMineTab() {
        ActivityController<HomeAppFiveActivity> home = Robolectric.buildActivity(HomeAppFiveActivity.class).setup();
        homes.add(home);
        ((ViewGroup) home.get().findViewById(R.id.home_tab_bar)).getChildAt(2).performClick();
        idle();
        MineFragment mine = null;
        for (Fragment tab : home.get().getSupportFragmentManager().getFragments()) {
            // The loop keeps the last MineFragment found. If none is found, mine stays null and
            // the next line throws.
            mine = tab instanceof MineFragment ? (MineFragment) tab : mine;
        }
        MineAdapter adapter = (MineAdapter) ((RecyclerView) mine.getView().findViewById(R.id.recycler_view)).getAdapter();
        // The list counts as loaded once the adapter holds four data items from the server.
        waitFor(() -> adapter.getDataCount() == 4);
        return mine;
    }

    private static MineItemEntity item(MineFragment mine, int index) {
        RecyclerView list = (RecyclerView) mine.getView().findViewById(R.id.recycler_view);
        // getItem addresses the data list directly, with no header offset, unlike row.
        return (MineItemEntity) ((MineAdapter) list.getAdapter()).getItem(index);
    }

    /** The row of list item index (the header comes first). */
    private static View row(MineFragment mine, int index) {
        RecyclerView list = (RecyclerView) mine.getView().findViewById(R.id.recycler_view);
        // Idling lets any pending layout run first, because findViewHolderForAdapterPosition
        // returns null for a position that has not been laid out.
        idle();
        // For example, index 3 reads adapter position 4.
        return list.findViewHolderForAdapterPosition(index + 1).itemView;
    }

    private static String text(MineFragment mine, int index, int id) {
        return ((TextView) row(mine, index).findViewById(id)).getText().toString();
    }

    private static Switch switchOf(MineFragment mine, int index) {
        // Every settings row uses the same switch id, so the row index alone picks the switch.
        return (Switch) row(mine, index).findViewById(R.id.my_wifi_slideswitch);
    }
}
