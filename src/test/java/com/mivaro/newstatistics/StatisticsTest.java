/*
 * Runs the statistics SDK on its own under Robolectric and checks what it writes to its queue
 * file, where each line holds one JSON event. Before each test both singletons are cleared by
 * reflection and the queue file is deleted, so start() runs as if in a new process. The queue()
 * helper then parses the file back in order. One test drives activity lifecycles and main-looper
 * time to check the order of events, the shared key, visitor and user fields, and where sessions
 * split. The other feeds web prompts through the prompt client and checks the events they produce.
 */
package com.mivaro.newstatistics;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.mivaro.newstatistics.jsbridge.JsPromptClient;
import com.mivaro.newstatistics.jsbridge.JsTaskExecutor;
import com.mivaro.newstatistics.tools.StatisticsTracker;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The SDK on its own: the app's start (which starts it too) stays out.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StatisticsTest {

    private Application app;

    @Before
    public void startStatistics() throws Exception {
        // The SDK is a process singleton (its builder counts the started activities); each test is
        // a fresh process start.
        for (Class<?> type : new Class<?>[] {StatisticsTracker.class, Statistics.class}) {
            // Both classes keep their singleton in a static field named instance; setting it to
            // null means the start below finds no earlier instance.
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // tracker is a separate static reference in Statistics, cleared too so that no tracker
        // from an earlier test is reused.
        Statistics.tracker = null;
        app = RuntimeEnvironment.getApplication();
        // Without this, queue() would read back events from an earlier test or start; delete just
        // returns false when the file is absent.
        new File(app.getFilesDir(), StatisticsTracker.QUEUE_FILE).delete();
        Statistics.getBuilder().setDebug(true).setAppKey("KEY").setUploadInterval(1).start(app);
        // The timeout sits between the two idle gaps the first test uses: a 10 s gap keeps the
        // session, a 31 s gap ends it.
        Statistics.setSessionTimeout(30L);
    }

    @Test
    public void activitiesRecordStartPageAndBackgroundInOneVisitorAndNewSessionAfterTimeout() throws Exception {
        Statistics.setUserName("zhang");
        // setup() runs create, start and resume, so a produces APPSTART then PAGEIN, and b,
        // started while a still runs, produces only PAGEIN.
        ActivityController<Activity> a = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> b = Robolectric.buildActivity(Activity.class).setup();
        a.pause().stop();
        // A single APPENDTIME is written, when b stops and no started activity is left, not when a
        // stops.
        b.pause().stop();
        // Ten seconds is under the timeout, so the APPSTART that follows keeps the same sid, which
        // is why events 0 and 6 must match.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Robolectric.buildActivity(Activity.class).setup().pause().stop();
        // 31 seconds is past the timeout, so the APPSTART at index 7 opens a new sid, and the
        // PAGEIN at index 8 shares it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        Robolectric.buildActivity(Activity.class).setup();

        List<JSONObject> events = queue();
        StringBuilder types = new StringBuilder();
        for (JSONObject e : events) {
            types.append(e.getString("type")).append(' ');
            assertEquals("KEY", e.getString("appkey"));
            assertEquals(Statistics.getVisitorParams().get("vid"), e.getString("vid"));
            assertEquals("zhang", e.getString("username"));
        }
        // Traced: a gives APPSTART PAGEIN, b adds PAGEIN, stopping both gives one APPENDTIME, the
        // third activity gives APPSTART PAGEIN APPENDTIME, and the fourth gives APPSTART PAGEIN,
        // for nine events at indices 0 to 8.
        assertEquals("APPSTART PAGEIN PAGEIN APPENDTIME APPSTART PAGEIN APPENDTIME APPSTART PAGEIN ",
                types.toString());
        String session = events.get(0).getString("sid");
        assertEquals(session, events.get(6).getString("sid"));
        assertNotEquals(session, events.get(7).getString("sid"));
        assertEquals(events.get(7).getString("sid"), events.get(8).getString("sid"));

        // The visitor id outlives a restart of the process.
        String vid = StatisticsTracker.getInstance(app).getVisitorId();
        // Running the setup again clears both singletons and deletes the queue file, as a process
        // restart would, yet the visitor id must come back equal.
        startStatistics();
        assertEquals(vid, StatisticsTracker.getInstance(app).getVisitorId());
    }

    @Test
    public void webPromptsRecordClickAndEventsWithoutExt() throws Exception {
        // Turns on the client's static prompt flag before any prompt is sent; nothing here turns
        // it off again.
        JsPromptClient.jsPromptEnabled = true;
        WebView webView = new WebView(app);
        webView.setWebChromeClient(new JsPromptClient());
        // The client is fetched back from the shadow so onJsPrompt can be called directly, without
        // loading a page.
        WebChromeClient client = shadowOf(webView).getWebChromeClient();

        JsPromptResult answer = new JsPromptResult(result -> { });
        // t=2 produces a CLICK. pn arrives URL-encoded and must be decoded, so news%2F1 becomes
        // curl news/1. The second dot-separated part of a.home.banner.3 becomes pageid home. ext
        // is URL-encoded JSON whose k is merged with title into the event's ext.
        assertTrue(client.onJsPrompt(webView, "http://localhost/a.html",
                "t=2&pn=news%2F1&safp=a.home.banner.3&title=hi&ext=%7B%22k%22%3A%22v%22%7D", "2", answer));
        assertEquals("true", answer.getStringResult());
        String list = "[{\"pn\":\"p1\",\"name\":\"a\",\"ext\":\"{\\\"x\\\":\\\"1\\\"}\"},"
                + "{\"pn\":\"p2\",\"name\":\"b\"},{\"pn\":\"p3\",\"name\":\"c\"}]";
        // t=100 carries the array as evdlArr, URL-encoded so that its quotes and braces survive
        // the query string.
        client.onJsPrompt(webView, "http://localhost/a.html",
                "t=100&evdlArr=" + URLEncoder.encode(list, "UTF-8"), "100", new JsPromptResult(result -> { }));
        CountDownLatch done = new CountDownLatch(1);
        // Queues a countDown behind the prompts' work; the test relies on the executor reaching it
        // only after that work, so the queue file is complete when read.
        JsTaskExecutor.getInstance().getExecutor().execute(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));

        List<JSONObject> events = queue();
        // One click plus the three array entries, in the order they were sent.
        assertEquals(4, events.size());
        JSONObject click = events.get(0);
        assertEquals("CLICK", click.getString("type"));
        assertEquals("news/1", click.getJSONObject("base").getString("curl"));
        assertEquals("home", click.getJSONObject("base").getString("pageid"));
        assertEquals("v", click.getJSONObject("ext").getString("k"));
        assertEquals("hi", click.getJSONObject("ext").getString("title"));
        // The first entry's ext is a JSON string that gets parsed into an object, so x reads as 1.
        assertEquals("1", events.get(1).getJSONObject("ext").getString("x"));
        // The b entry has no ext of its own, yet its name is carried into ext.
        assertEquals("b", events.get(2).getJSONObject("ext").getString("name"));
        // Each entry's pn becomes base.curl, as it does for the click.
        assertEquals("p3", events.get(3).getJSONObject("base").getString("curl"));
    }

    /**
     * Reads the queue file as UTF-8, one JSON object per line in file order; it throws if the file
     * is missing, so a test must have queued at least one event.
     */
    private List<JSONObject> queue() throws Exception {
        List<JSONObject> events = new ArrayList<>();
        File file = new File(app.getFilesDir(), StatisticsTracker.QUEUE_FILE);
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            events.add(new JSONObject(line));
        }
        return events;
    }
}
