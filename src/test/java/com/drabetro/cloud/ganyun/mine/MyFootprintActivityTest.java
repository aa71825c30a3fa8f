/*
 * Logs member 1001 in locally, then opens the footprint screen against the local CMS server to
 * check paging, section headers, ticking, deletion and an empty reload. Results are read from the
 * adapter and, for deletion, from the server's JSON store, which shows the removal reached the
 * server. Every test destroys its activity itself, and tearDown only stops the server.
 */
package com.drabetro.cloud.ganyun.mine;

import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.adapters.EditableNewsAdapter;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.LoadingView;
import com.wondertek.cj_yun.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import cmsstub.CmsServer;

import static com.drabetro.cloud.ganyun.mine.MineTests.confirmDialog;
import static com.drabetro.cloud.ganyun.mine.MineTests.idle;
import static com.drabetro.cloud.ganyun.mine.MineTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The member's footprints as the mine tab opens them, against the CMS replacement. */
@RunWith(RobolectricTestRunner.class)
public class MyFootprintActivityTest {

    /**
     * A new server is started and stopped around each test, so changes made to the store do not
     * carry over.
     */
    private CmsServer server;

    @Before
    public void setUp() throws Exception {
        server = MineTests.startServer();
    }

    @After
    public void tearDown() {
        MineTests.stopServer(server);
    }

    @Test
    public void pagesThenDeletesExactlyTheTickedEntries() {
        // Only the account is stored locally, and the server picks footprints by the member id
        // 1001.
        MineTests.login("1001", "张三", "");
        ActivityController<MyFootprintActivity> controller = Robolectric.buildActivity(MyFootprintActivity.class).setup();
        MyFootprintActivity activity = controller.get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        EditableNewsAdapter adapter = (EditableNewsAdapter) list.getAdapter();
        // The first page holds 10 footprints.
        waitFor(() -> adapter.getNewsCount() == 10);
        // a second pull while page 2 is on its way asks nothing
        activity.onLoadMore(null);
        activity.onLoadMore(null);
        LoadingView loading = (LoadingView) activity.findViewById(R.id.loading_view);
        waitFor(() -> !loading.isLoading());
        // 12 is the first page's 10 plus page 2's 2, so a duplicate page request would push the
        // count higher.
        assertEquals(12, adapter.getNewsCount());
        List<String> sections = new ArrayList<>();
        // getList mixes section items in with news. Each section title must appear only once, so
        // merging page 2 must not repeat a header.
        for (NewItem item : adapter.getList()) {
            if (EditableNewsAdapter.isSection(item)) {
                assertFalse(sections.contains(item.getTitle()));
                sections.add(item.getTitle());
            }
        }

        // title_right switches the list into edit mode, where rows can be ticked.
        activity.findViewById(R.id.title_right).performClick();
        CheckBox selectAll = (CheckBox) activity.findViewById(R.id.select_all_view);
        selectAll.performClick();
        TextView delete = (TextView) activity.findViewById(R.id.delete_view);
        // Select all counts only news entries, giving 12, and not section items.
        assertEquals("删除(12)", delete.getText().toString());
        idle();
        // Adapter position 1 is a news entry. Tapping it while all are ticked unticks it, so the
        // count drops to 11 and select all clears.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        String kept = ((NewItem) adapter.getItem(1)).getLogid();
        assertEquals("删除(11)", delete.getText().toString());
        assertFalse(selectAll.isChecked());

        delete.performClick();
        confirmDialog();
        // After the delete, one news entry remains at position 1, and its logid must be the one
        // that was unticked.
        waitFor(() -> adapter.getNewsCount() == 1);
        assertEquals(kept, ((NewItem) adapter.getItem(1)).getLogid());
        List<String> left = new ArrayList<>();
        // The store is read directly, and only footprints whose memberid is 1001 are counted.
        for (Object o : server.store().data.getJSONArray("footprints")) {
            if ("1001".equals(((JSONObject) o).getString("memberid"))) {
                left.add(((JSONObject) o).getString("logid"));
            }
        }
        assertEquals(1, left.size());
        assertEquals(kept, left.get(0));
        // Leaving edit mode after the delete hides the bottom delete bar.
        assertTrue(activity.findViewById(R.id.delete_bottom_view).getVisibility() != android.view.View.VISIBLE);
        controller.pause().stop().destroy();
    }

    /** A pull that finds no footprints left empties the list and hides the edit button. */
    @Test
    public void anEmptyReloadEmptiesTheList() {
        MineTests.login("1001", "张三", "");
        ActivityController<MyFootprintActivity> controller = Robolectric.buildActivity(MyFootprintActivity.class).setup();
        MyFootprintActivity activity = controller.get();
        EditableNewsAdapter adapter = (EditableNewsAdapter) ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter();
        waitFor(() -> adapter.getNewsCount() == 10);
        // Server threads read the same store, so the clear is done while holding its lock.
        synchronized (server.store()) {
            server.store().data.getJSONArray("footprints").clear();
        }
        activity.onRefresh(null);
        // getDataCount includes section items, so reaching 0 means no header is left behind
        // either.
        waitFor(() -> adapter.getDataCount() == 0);
        // With nothing to edit, the edit button becomes INVISIBLE.
        assertEquals(android.view.View.INVISIBLE, activity.findViewById(R.id.title_right).getVisibility());
        controller.pause().stop().destroy();
    }
}
