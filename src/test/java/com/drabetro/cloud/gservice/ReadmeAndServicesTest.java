/*
 * Builds the readme and service hall adapters by hand on a plain Activity, lays them out at a
 * fixed 720 by 4000, then checks what they render and what taps start. The same class also checks
 * WebResCache's download and local answering, and ImageLoadTask with no execute arguments. A
 * CmsServerRule provides the server, and section fetches real module pages from it so items carry
 * server URLs. next consumes started intents in order, and waitFor idles the main looper while
 * HTTP answers arrive on other threads.
 */
package com.drabetro.cloud.gservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.activities.ReadmeVideoNewsActvity;
import com.drabetro.cloud.adapters.ReadmeAdapter;
import com.drabetro.cloud.entities.FilterResultEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.ReadmeNewsItemEntity;
import com.drabetro.cloud.entities.ServiceListEntity;
import com.drabetro.cloud.entities.ServiceNameEntity;
import com.drabetro.cloud.gservice.adapter.GServiceListAdapter;
import com.drabetro.cloud.gservice.stats.ImageLoadTask;
import com.drabetro.cloud.views.ReadmeScrollView;
import com.drabetro.cloud.webres.WebResCache;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.shuwen.analytics.SHWAnalytics;
import com.wondertek.cj_yun.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import cmsstub.CmsServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Readme sections, the service hall and the web resource cache, used as their callers would. */
@RunWith(RobolectricTestRunner.class)
public class ReadmeAndServicesTest {

    /**
     * The rule runs a server around each test, and its base URL builds every expected link.
     */
    @Rule
    public final CmsServerRule cms = new CmsServerRule();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // The plain activity hosts the views and records each started intent for next.
        activity = Robolectric.setupActivity(Activity.class);
    }


    @Test
    public void readmeShowsGridAndScrollerSectionsAndMoreOpensLinkOrFullList() throws Exception {
        // Module 302 with a null type renders as a grid section, while "circle" renders as the
        // horizontal scroller seen as child 1.
        ReadmeNewsItemEntity pictures = section(null, "图文", "", 302);
        ReadmeNewsItemEntity circle = section("circle", "视频新闻", "", 301);
        // An empty type with status "enable" and a link makes this section's more button open the
        // link in LinkActivity.
        ReadmeNewsItemEntity linked = section("", "专题", "enable", 301);
        linked.setLink(cms.server().baseUrl() + "page/5003");
        ReadmeAdapter adapter = new ReadmeAdapter(activity, "readme");
        adapter.setReadData(new ArrayList<>(Arrays.asList("5001")), 103, 1);
        adapter.setList(Arrays.asList(pictures, circle, linked));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // The RecyclerView creates no children until it is measured and laid out.
        layout(list);

        // 5 items: the first is a full-width header above two rows of two
        View section = list.getChildAt(0);
        assertEquals("图文", text(section, R.id.title));
        RecyclerView grid = section.findViewById(R.id.recyclerView);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(5, grid.getChildCount());
        assertEquals(720, section.getWidth());
        // With 2 spans, the header spans the full width while an ordinary item gets at most half.
        assertTrue(grid.getChildAt(0).getWidth() > grid.getWidth() * 3 / 4);
        assertTrue(grid.getChildAt(1).getWidth() <= grid.getWidth() / 2);
        grid.getChildAt(1).performClick();
        // Grid child 1 is the first ordinary item, and it opens its server page.
        assertEquals(cms.server().baseUrl() + "page/5002", next().getStringExtra("url"));

        ViewGroup row = (ViewGroup) ((ReadmeScrollView) list.getChildAt(1)).getChildAt(0);
        assertEquals(3, row.getChildCount());
        assertEquals("长江大桥延时摄影", text(row.getChildAt(0), R.id.read_me_title));

        list.getChildAt(2).findViewById(R.id.more_layout).performClick();
        Intent link = next();
        assertEquals(LinkActivity.class.getName(), link.getComponent().getClassName());
        assertEquals(cms.server().baseUrl() + "page/5003", link.getStringExtra("url"));

        // The grid section has no link, so more opens the full list for its menu id, 302.
        section.findViewById(R.id.more_layout).performClick();
        Intent more = next();
        assertEquals(302, more.getIntExtra("module_menu_id", 0));
        ReadmeVideoNewsActvity full = Robolectric.buildActivity(ReadmeVideoNewsActvity.class, more).setup().get();
        RecyclerView all = full.findViewById(R.id.recycler_view);
        // The full list loads module 302 again from the server, so it waits for 5 items.
        waitFor(() -> all.getAdapter().getItemCount() == 5);
        assertEquals("图文", text(full.getWindow().getDecorView(), R.id.title));
    }

    @Test
    public void serviceHallListsGroupsInFourColumnsAndATapLaunchesAndCounts() {
        // The first group has five services and the second has one.
        ServiceNameEntity city = group("便民服务", "社保", "公积金", "水费", "电费", "燃气");
        ServiceNameEntity local = group("本地", "读报");
        local.getServices().get(0).setLocal(true);
        // A local service whose from is an activity class name starts that activity instead of a
        // link.
        local.getServices().get(0).setFrom(ReadmeVideoNewsActvity.class.getName());
        GServiceListAdapter adapter = new GServiceListAdapter(activity);
        adapter.setServiceGroups(Arrays.asList(city, local));
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        activity.setContentView(list);
        layout(list);

        assertSame(city, adapter.getItem(0));
        assertEquals("便民服务", text(list.getChildAt(0), R.id.tv_live));
        RecyclerView grid = list.getChildAt(0).findViewById(R.id.gft_recyclerView);
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // All five services show, in two rows of four columns.
        assertEquals(5, grid.getChildCount());
        // Child 4 is the fifth service. Its tap opens the page URL from group, adds 1 to its count
        // under its name in service_clicks, and records an analytics event with that name as
        // targetId.
        grid.getChildAt(4).performClick();
        Intent opened = next();
        assertEquals(LinkActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(cms.server().baseUrl() + "page/燃气", opened.getStringExtra("url"));
        assertEquals(1, activity.getSharedPreferences("service_clicks", 0).getInt("燃气", 0));
        List<SHWAnalytics.Event> events = SHWAnalytics.getRecordedEvents();
        assertEquals("燃气", events.get(events.size() - 1).properties.get("targetId"));

        ((RecyclerView) list.getChildAt(1).findViewById(R.id.gft_recyclerView)).getChildAt(0).performClick();
        // The local service starts ReadmeVideoNewsActvity directly.
        assertEquals(ReadmeVideoNewsActvity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void webResCacheDownloadsTheAssetsAndAnswersAPagesAssetUrlLocally() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WebResCache.prepareCache(context);
        File last = new File(context.getFilesDir(), "WebRes/article_v5.min.css");
        // Downloading runs in the background, and the test treats this CSS file as the last one
        // written.
        waitFor(last::exists);

        // The query string ?v=1 does not stop a match, and the MIME type comes from the file
        // extension.
        WebResourceResponse js = WebResCache.interceptRequest(context, cms.server().baseUrl() + "assets/v2/js/jquery.js?v=1");
        assertEquals("text/javascript", js.getMimeType());
        assertEquals(read(getClass().getResourceAsStream("/cmsstub/web/assets/v2/js/jquery.js")), read(js.getData()));
        assertEquals("text/css", WebResCache.interceptRequest(context, cms.server().baseUrl() + "assets/v2/output/article_v5.min.css").getMimeType());
        // A page that is not an asset gets null, so the WebView fetches it normally.
        assertNull(WebResCache.interceptRequest(context, cms.server().baseUrl() + "page/5001"));
    }

    @Test
    public void imageLoadTaskLoadsWhenExecutedWithoutArguments() throws Exception {
        AtomicReference<Bitmap> loaded = new AtomicReference<>();
        new ImageLoadTask(cms.server().baseUrl() + "media/c5001.png").setCallback(new ImageLoadTask.Callback2() {
            @Override
            public void onFailure() {
            }

            @Override
            public void onSuccess(Bitmap bitmap) {
                loaded.set(bitmap);
            }
        }).execute();
        waitFor(() -> loaded.get() != null);
        // The server's image is 32 pixels wide.
        assertEquals(32, loaded.get().getWidth());
    }

    private ReadmeNewsItemEntity section(String type, String name, String status, int moduleId) throws Exception {
        AtomicReference<FilterResultEntity> page = new AtomicReference<>();
        CTMediaCloudRequest.getInstance().requestModuleList(moduleId, 1, 1, 20, FilterResultEntity.class,
                new CmsSubscriber<FilterResultEntity>(activity) {
                    @Override
                    public void onSuccess(FilterResultEntity entity) {
                        page.set(entity);
                    }

                    @Override
                    public void onFailure(String message) {
                    }
                });
        // The answer arrives through the subscriber on another thread, so the looper is idled
        // until it comes.
        waitFor(() -> page.get() != null);
        ReadmeNewsItemEntity section = new ReadmeNewsItemEntity();
        section.setType(type);
        section.setPart_name(name);
        section.setStatus(status);
        section.setMenu_id(moduleId);
        // Only the fetched page's lists go into the section. type, name, status and menu id come
        // from the arguments.
        section.setLists(page.get().getLists());
        return section;
    }

    private ServiceNameEntity group(String name, String... services) {
        ServiceNameEntity group = new ServiceNameEntity();
        group.setName(name);
        group.setServices(new ArrayList<ServiceListEntity>());
        for (String service : services) {
            ServiceListEntity entity = new ServiceListEntity();
            entity.setName(service);
            // from holds the page URL that a non-local service opens in LinkActivity.
            entity.setFrom(cms.server().baseUrl() + "page/" + service);
            group.getServices().add(entity);
        }
        return group;
    }

    private Intent next() {
        // Each call consumes the next recorded intent, so calls must follow the order of the taps.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void layout(View view) {
        // EXACTLY specs fix the width at 720, which is what the width and span checks rely on.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 4000);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String read(InputStream in) {
        // The \A delimiter returns the whole stream as one token. An empty stream makes next
        // throw.
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }

    /** Runs the main looper until done (HTTP answers come on other threads), at most 5 s. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each 10 ms sleep, so a condition already met returns at
        // once. After 500 rounds the final assertion fails with no message.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
