/*
 * Tests for the official-accounts tab of the home screen, for member 1001 who follows 201 and 203.
 * They check the account strip and the feed under it, the navigation from the strip, and that
 * unfollowing an account reloads the feed without it. They also check that a double tap on praise
 * is counted once, both on screen and in the server store.
 */
package com.drabetro.cloud.officialaccount;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.activities.HomeAppFiveActivity;
import com.drabetro.cloud.officialaccount.activity.PlatformMoreActivity;
import com.drabetro.cloud.officialaccount.activity.PublicPlatformDetailActivity;
import com.drabetro.cloud.officialaccount.entity.PlatformItem;
import com.wondertek.cj_yun.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlatformTabTest extends PlatformTestSupport {

    @Test
    public void tabListsSubscribedNewsUnderTheAccountStrip() throws Exception {
        login("1001", "张三");
        HomeAppFiveActivity home = openPlatformTab();
        // Member 1001's subscriptions give six items, all from 201 or 203.
        waitFor(() -> feed(home) != null && feed(home).getDataCount() == 6);

        for (PlatformItem item : feed(home).getItems()) {
            assertEquals(true, Arrays.asList("201", "203").contains(item.getAccountId()));
        }
        // the strip: the two subscribed accounts, then "more"
        ViewGroup strip = row(home, 0).findViewById(R.id.recommend_platform_ll);
        // Three children: one icon for each of the two subscribed accounts, then the "more" entry.
        assertEquals(3, strip.getChildCount());

        // The order of the two icons is not fixed here, so the started intent's `accountid` is
        // only checked to be one of the two.
        strip.getChildAt(0).findViewById(R.id.platform_img).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(PublicPlatformDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(true, Arrays.asList("201", "203").contains(detail.getStringExtra("accountid")));

        // Child 2 is the "more" entry.
        strip.getChildAt(2).performClick();
        assertEquals(PlatformMoreActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unsubscribingReloadsWithoutThatAccount() throws Exception {
        login("1001", "张三");
        HomeAppFiveActivity home = openPlatformTab();
        waitFor(() -> feed(home) != null && feed(home).getDataCount() == 6);

        // newest first: 5009 of account 203
        View first = row(home, 1);
        assertEquals("203", feed(home).getItems().get(0).getAccountId());
        // Tapping that item's follow state unfollows account 203.
        first.findViewById(R.id.platform_attention_state).performClick();

        // The reload goes from 6 items to 3, and only 201 remains in the server store.
        waitFor(() -> feed(home).getDataCount() == 3);
        for (PlatformItem item : feed(home).getItems()) {
            assertEquals("201", item.getAccountId());
        }
        assertEquals(Collections.singletonList("201"), subscriptions("1001"));
    }

    @Test
    public void praiseCountsOnce() throws Exception {
        login("1001", "张三");
        HomeAppFiveActivity home = openPlatformTab();
        waitFor(() -> feed(home) != null && feed(home).getDataCount() == 6);

        // 5008 (praise 6) is the second item
        PlatformItem item = feed(home).getItems().get(1);
        assertEquals("5008", item.getContentid());
        View zan = row(home, 2).findViewById(R.id.ll_zan);
        // Two quick taps. The server must end with the praise count up by exactly one (6 to 7) and
        // the digg count at 5.
        zan.performClick();
        zan.performClick();

        waitFor(() -> content("5008").getIntValue("praise") == 7 && content("5008").getIntValue("digg") == 5);
        assertEquals("7", ((TextView) row(home, 2).findViewById(R.id.tv_zan)).getText().toString());
        // the praise event reached the loaded item by its content id
        assertEquals(7, item.getPraise());
        // A late second request would have had time to arrive. `waitFor(() -> true)` idles the
        // looper once, and the praise count must still be 7.
        Thread.sleep(200);
        waitFor(() -> true);
        assertEquals(7, content("5008").getIntValue("praise"));
    }
}
