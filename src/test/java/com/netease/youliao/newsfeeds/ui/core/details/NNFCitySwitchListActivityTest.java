/*
 * Opens the city picker under Robolectric against a local news-feed server and checks what it
 * shows and returns. The first test starts it from a fragment with a located city, builds the
 * activity from the recorded intent, waits for the list and taps a city. The second raises the
 * package's version code, opens a picker with no intent, then opens another. loaded() polls until
 * the list has an adapter, idling the main looper on each round.
 */
package com.netease.youliao.newsfeeds.ui.core.details;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.netease.youliao.newsfeeds.core.NNewsFeedsSDK;
import com.netease.youliao.newsfeeds.core.SdkCore;
import com.netease.youliao.newsfeeds.ui.R;
import com.netease.youliao.newsfeeds.ui.activity.LocalActivityManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import newsfeedstub.NewsFeedServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NNFCitySwitchListActivityTest {

    private NewsFeedServer server;

    @Before
    public void setUp() throws Exception {
        server = NewsFeedServer.start(0, "test-key", "test-secret");
        System.setProperty(SdkCore.BASE_URL, server.baseUrl());
        System.setProperty(SdkCore.APP_KEY, "test-key");
        System.setProperty(SdkCore.APP_SECRET, "test-secret");
        NNewsFeedsSDK.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(SdkCore.BASE_URL);
        System.clearProperty(SdkCore.APP_KEY);
        System.clearProperty(SdkCore.APP_SECRET);
    }

    @Test
    public void showsLocatedCityAndServerListAndReturnsTappedCity() throws Exception {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        Fragment fragment = new Fragment();
        // commitNow attaches the fragment at once, so start can launch from it immediately.
        host.getSupportFragmentManager().beginTransaction().add(fragment, "feeds").commitNow();
        NNFCitySwitchListActivity.start(fragment, "武汉");
        // Robolectric records the launch instead of running it; the intent is taken from the host
        // and used to build the picker.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        NNFCitySwitchListActivity picker = Robolectric.buildActivity(NNFCitySwitchListActivity.class, intent).setup().get();
        ExpandableListView list = loaded(picker);

        // The located city passed to start is shown with a suffix character added.
        assertEquals("武汉市", ((TextView) picker.findViewById(R.id.tv_loc_city)).getText().toString());
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // The server's list gives five groups, and group 3 holds two cities.
        assertEquals(5, adapter.getGroupCount());
        assertEquals("广东省", adapter.getGroup(3));
        assertEquals(2, adapter.getChildrenCount(3));

        list.expandGroup(3);
        // Group 3 is expanded first so that its child has a flat position; tapping child 1 goes
        // through the list's child-click handling.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(3, 1)), 0);
        // The pick is stored as group and child names joined by a comma; the picker then sets
        // RESULT_OK and finishes.
        assertEquals("广东省,深圳市", NNewsFeedsSDK.getInstance().getCity());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void firstRunShowsTheSdksLocatedCity_andTheLastPickerIsCurrent() throws Exception {
        // With the version code raised to 2 and no intent, the picker shows the city the SDK
        // located, without the suffix.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 2;
        NNFCitySwitchListActivity first = Robolectric.buildActivity(NNFCitySwitchListActivity.class).setup().get();
        loaded(first);
        assertEquals("武汉", ((TextView) first.findViewById(R.id.tv_loc_city)).getText().toString());

        NNFCitySwitchListActivity second = Robolectric.buildActivity(NNFCitySwitchListActivity.class).setup().get();
        // The activity manager holds the picker created last as the current activity.
        assertSame(second, LocalActivityManager.getInstance().currentActivity());
    }

    /**
     * Polls for up to about 5 s until the list has an adapter, and returns the list either way,
     * leaving any failure to the caller's asserts.
     */
    private static ExpandableListView loaded(Activity picker) throws InterruptedException {
        ExpandableListView list = (ExpandableListView) picker.findViewById(R.id.elv_city_list);
        for (int i = 0; i < 250 && list.getExpandableListAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list;
    }
}
