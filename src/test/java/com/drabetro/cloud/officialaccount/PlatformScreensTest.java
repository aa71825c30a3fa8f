/*
 * Robolectric tests for the official-account detail screen and the "more" screen, built on
 * `PlatformTestSupport`. Each test stores a member, starts an activity and waits for the server's
 * data. It then taps follow and checks the server's stored subscriptions, and the follow shows up
 * in the screen's state or in a later load.
 */
package com.drabetro.cloud.officialaccount;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cmstopcloud.librarys.views.refresh.BaseRecyclerAdapter;
import com.drabetro.cloud.activities.HomeAppFiveActivity;
import com.drabetro.cloud.entities.OfficialAccountsEntity;
import com.drabetro.cloud.officialaccount.activity.PlatformMoreActivity;
import com.drabetro.cloud.officialaccount.activity.PublicPlatformDetailActivity;
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformItem;
import com.drabetro.cloud.webres.PlatformClickCache;
import com.wondertek.cj_yun.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PlatformScreensTest extends PlatformTestSupport {

    @Test
    public void detailShowsTheAccountAndItsNewsAndFollows() throws Exception {
        // The follow at the end of this test is looked up in the server store under member id
        // 1001.
        login("1001", "张三");
        PublicPlatformDetailActivity detail = start(PublicPlatformDetailActivity.class,
                new Intent().putExtra("accountid", "204"));
        // Account 204's feed holds three contents, listed with the highest content id first.
        waitFor(() -> feed(detail).getDataCount() == 3);

        List<String> ids = new ArrayList<>();
        for (PlatformItem item : feed(detail).getItems()) {
            ids.add(item.getContentid());
        }
        assertEquals(Arrays.asList("5011", "5010", "5005"), ids);
        // Row 0 is the account header, holding its name and its follow button.
        TextView follow = row(detail, 0).findViewById(R.id.platform_attention_state);
        assertEquals("汉阳融媒", ((TextView) row(detail, 0).findViewById(R.id.platform_name)).getText().toString());
        follow.performClick();
        // The first wait proves the server stored the follow. The second waits for the label,
        // which changes only after the answer has been delivered on the looper.
        waitFor(() -> subscriptions("1001").contains("204"));
        waitFor(() -> follow.getText().toString().equals("已关注"));

        // `PlatformClickCache` records are keyed by member id. Opening the detail screen counted
        // one click for 204.
        OfficialAccountsEntity clicks = PlatformClickCache.getClickRecords(RuntimeEnvironment.getApplication()).get("1001").get(0);
        assertEquals("204", clicks.getAccountId());
        assertEquals(1, clicks.getNum());
    }

    @Test
    public void moreListsAccountsAndAFollowShowsInTheNextLoad() throws Exception {
        login("1002", "李四");
        PlatformMoreActivity more = start(PlatformMoreActivity.class, null);
        RecyclerView list = more.findViewById(R.id.recycler_view);
        // The server lists four accounts.
        waitFor(() -> list.getAdapter().getItemCount() == 4);

        // 1002 follows only 202: follow 201 too
        assertEquals("201", ((PlatformDetailEntity) ((BaseRecyclerAdapter<?>) list.getAdapter()).getItem(0)).getAccountId());
        // 201 is verified: its badge shows
        assertEquals(View.VISIBLE, row(more, 0).findViewById(R.id.iv_verify).getVisibility());
        // Follows 201 from row 0 of the list.
        row(more, 0).findViewById(R.id.platform_attention_state).performClick();
        waitFor(() -> subscriptions("1002").contains("201"));

        // The home feed now has 5 items, all from 201 or 202. This shows that the follow made on
        // this screen is used by the next feed load.
        HomeAppFiveActivity home = openPlatformTab();
        waitFor(() -> feed(home) != null && feed(home).getDataCount() == 5);
        for (PlatformItem item : feed(home).getItems()) {
            assertTrue(Arrays.asList("201", "202").contains(item.getAccountId()));
        }
    }
}
