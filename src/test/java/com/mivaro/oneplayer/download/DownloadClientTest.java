/*
 * Tests the download client end to end against a local HttpServer that serves both the play-URL
 * lookup and the media. A call first asks /play/<vid> for JSON holding the media URL, then fetches
 * that mp4. The mp4 arrives in 10000-byte parts 350 ms apart, so a pause or cancel can land
 * mid-stream. Events records progress, the result and any error from other threads in fields that
 * waitFor polls. One Call is reused for a full download, a pause with resume, and a cancel, and
 * the second test pauses before the file opens.
 */
package com.mivaro.oneplayer.download;

import android.content.Context;

import com.mivaro.oneplayer.control.bridge.model.VodRequest;
import com.sun.net.httpserver.HttpServer;
import com.zalnera.sdk.MediaSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DownloadClientTest {
    private static final String VID = "300100";
    /**
     * 50000 bytes, filled in setUp with i*31 cut to a byte, so the content is not uniform and the
     * byte-wise comparisons can catch misplaced data.
     */
    private static final byte[] MEDIA = new byte[50000];
    private HttpServer server;
    private String base;
    /**
     * Delay in ms before /play/ answers; volatile because the server's pool threads read what the
     * test thread writes. It is zero unless a test sets it.
     */
    private volatile long playDelay;

    static class Events implements Callback {
        /**
         * Callbacks arrive on threads other than the test's, hence a copy-on-write list and
         * volatile fields that waitFor can see.
         */
        final List<Long> progress = new CopyOnWriteArrayList<>();
        volatile MediaSDK.Download_Result result;
        volatile String error;

        @Override
        public void onDownloadInfo(MediaSDK.Download_Statistic statistic) {
            progress.add(statistic.finish_size);
        }

        @Override
        public void onResult(MediaSDK.Download_Result result) {
            this.result = result;
        }

        @Override
        public void onError(String error) {
            this.error = error;
        }
    }

    // The play-URL server: one vid, answered after playDelay ms, its mp4 sent in five parts over
    // about 1.4 s; 404 otherwise.
    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < MEDIA.length; i++) {
            MEDIA[i] = (byte) (i * 31);
        }
        // Port 0 lets the system pick a free port; a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool lets a slow media response and a new request run at the same time; without
        // an executor the server would handle them on a single thread.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/play/", exchange -> {
            try {
                Thread.sleep(playDelay);
            } catch (InterruptedException ignored) {
            }
            boolean known = exchange.getRequestURI().getPath().equals("/play/" + VID);
            // The known vid gets a media URL under base, which is set once the server has started.
            byte[] body = (known ? "{\"vid\":\"" + VID + "\",\"url\":\"" + base + "media/" + VID + ".mp4\",\"duration\":120000}"
                    : "{\"error\":\"no such video\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(known ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/media/", exchange -> {
            if (!exchange.getRequestURI().getPath().equals("/media/" + VID + ".mp4")) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            // Declares the full 50000-byte length before any part is sent.
            exchange.sendResponseHeaders(200, MEDIA.length);
            OutputStream out = exchange.getResponseBody();
            try {
                // Offsets 0, 10000, 20000, 30000 and 40000; the four 350 ms sleeps spread the body
                // over about 1.4 s, enough time to pause or cancel during it.
                for (int off = 0; off < MEDIA.length; off += 10000) {
                    if (off > 0) {
                        Thread.sleep(350);
                    }
                    out.write(MEDIA, off, 10000);
                    out.flush();
                }
            } catch (Exception e) {
                // the client went away
            }
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // cms.base.url is set to this server so that the client's requests reach it.
        System.setProperty("cms.base.url", base);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Waits at most 15 s, failing with "timed out" instead of hanging.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
    }

    /**
     * Builds a download request for vid, saved to file, with a fixed user name.
     */
    private static DownloadRequest request(String vid, File file) {
        VodRequest vod = new VodRequest();
        vod.vid = vid;
        StreamSdkTool.UserModel user = new StreamSdkTool.UserModel();
        user.userName = "user";
        return new DownloadRequest.Builder().setRequest(vod).setUserModel(user).setFilePath(file.getPath()).build();
    }

    @Test
    public void downloadsAVidAndFollowsPauseResumeAndCancel() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getCacheDir(), "download/" + VID + ".mp4");
        Call call = new DownloadClient().newCall(request(VID, file));

        Events first = new Events();
        call.download(context, first);
        // Waits for either outcome so that an error fails the assert below instead of timing out.
        waitFor(() -> first.result != null || first.error != null);
        assertNull(first.error);
        // 5 is the status this test expects after success; below, 3 marks bytes arriving, 4
        // paused, 6 failed and 7 cancelled.
        assertEquals(5, call.getStatus());
        assertArrayEquals(MEDIA, Files.readAllBytes(file.toPath()));
        // progress rises to the whole file
        assertTrue(first.progress.size() >= 2);
        for (int i = 1; i < first.progress.size(); i++) {
            assertTrue(first.progress.get(i) >= first.progress.get(i - 1));
        }
        assertTrue(first.progress.get(0) < MEDIA.length);
        assertEquals(MEDIA.length, (long) first.progress.get(first.progress.size() - 1));

        // Paused while the bytes come: no error, the status stays paused; resume completes it.
        Events second = new Events();
        // The same call downloads again after finishing; waiting for 3 makes the pause land while
        // parts are still arriving.
        call.download(context, second);
        waitFor(() -> call.getStatus() == 3);
        call.pause();
        assertEquals(4, call.getStatus());
        // Sleeping 1.3 s, about as long as the body takes, gives a transfer that did not stop time
        // to change the status or call back.
        Thread.sleep(1300);
        assertEquals(4, call.getStatus());
        assertNull(second.error);
        assertNull(second.result);
        // A short file shows that writing stopped part-way through.
        assertTrue(file.length() < MEDIA.length);
        // After resume the file must still match the media byte for byte.
        call.resume(context);
        waitFor(() -> second.result != null || second.error != null);
        assertNull(second.error);
        assertEquals(5, call.getStatus());
        assertArrayEquals(MEDIA, Files.readAllBytes(file.toPath()));

        // Cancelled: no more callbacks, the status stays cancelled.
        Events third = new Events();
        call.download(context, third);
        waitFor(() -> call.getStatus() == 3);
        // cancel sets 7 at once, checked before any wait.
        call.cancel();
        assertEquals(7, call.getStatus());
        Thread.sleep(1300);
        assertEquals(7, call.getStatus());
        assertNull(third.error);
        assertNull(third.result);
        assertTrue(file.length() < MEDIA.length);

        // A vid the server doesn't know ends in an error.
        File unknown = new File(context.getCacheDir(), "download/404.mp4");
        // A fresh client for a vid that /play/ answers with 404.
        Call missing = new DownloadClient().newCall(request("404", unknown));
        Events fourth = new Events();
        missing.download(context, fourth);
        waitFor(() -> fourth.error != null);
        assertNotNull(fourth.error);
        assertEquals(6, missing.getStatus());
        assertNull(fourth.result);
        // A failed lookup must leave no file behind.
        assertFalse(unknown.exists());
    }

    // Paused while the play URL is asked for: paused once it comes, and resume completes it. Pause
    // and cancel after the end leave it finished; cancel after a pause ends it.
    @Test
    public void pausesBeforeTheFileOpensAndCancelsAfterAPause() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getCacheDir(), "download/" + VID + ".mp4");
        Call call = new DownloadClient().newCall(request(VID, file));
        Events events = new Events();
        // The lookup answers after 500 ms, so the pause comes before any media byte and before the
        // file opens.
        playDelay = 500;
        call.download(context, events);
        call.pause();
        // After 1 s the lookup has answered, yet the call must still report paused.
        Thread.sleep(1000);
        assertEquals(4, call.getStatus());
        call.resume(context);
        waitFor(() -> events.result != null || events.error != null);
        assertNull(events.error);
        // Pause and cancel after the end must leave status 5.
        call.pause();
        call.cancel();
        assertEquals(5, call.getStatus());

        call.download(context, new Events());
        waitFor(() -> call.getStatus() == 3);
        // Cancel after a pause moves the status from 4 to 7.
        call.pause();
        call.cancel();
        assertEquals(7, call.getStatus());
    }
}
