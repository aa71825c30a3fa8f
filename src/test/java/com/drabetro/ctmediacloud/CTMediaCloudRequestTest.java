/*
 * Robolectric tests for the `CTMediaCloudRequest` client against a CMS server provided by
 * `CmsServerRule`. They cover a follow, an error answer, a stopped server and a file download.
 * Callbacks store their result, and the thread that delivered a success, in two atomics. `await`
 * polls the result while running the main looper, because `CmsSubscriber` results arrive on the
 * main thread. The download test only sleeps, because a `CmsBackgroundSubscriber` is answered off
 * the main thread.
 */
package com.drabetro.ctmediacloud;

import android.content.Context;
import android.os.Looper;

import com.drabetro.cloud.entities.PersonalHomePageAttentionEntity;
import com.drabetro.cloud.entities.PersonalHomePageEntity;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import cmsstub.CmsServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The CMS client against the CMS replacement started on a free port. */
@RunWith(RobolectricTestRunner.class)
public class CTMediaCloudRequestTest {

    /**
     * Applied by JUnit around each test; `cms.server()` gives the test access to the running
     * server.
     */
    @Rule
    public final CmsServerRule cms = new CmsServerRule();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Written on the callback thread and read on the test thread, hence an `AtomicReference`.
     */
    private final AtomicReference<Object> answer = new AtomicReference<>();
    /**
     * Only the success paths record a thread; failures leave it unchanged.
     */
    private final AtomicReference<Thread> answerThread = new AtomicReference<>();



    /** Keeps what arrives: the data, or "failure: <message>". */
    private <T> CmsSubscriber<T> keep() {
        // Failures are stored as text with a `failure: ` prefix, so a test can tell them apart
        // from data.
        return new CmsSubscriber<T>(context) {
            @Override
            public void onSuccess(T t) {
                answerThread.set(Thread.currentThread());
                answer.set(t);
            }

            @Override
            public void onFailure(String message) {
                answer.set("failure: " + message);
            }
        };
    }

    /** Waits for the HTTP call, running the main looper in between. */
    private Object await() throws InterruptedException {
        // Up to 500 rounds of 10 ms. `getAndSet(null)` clears the slot so that a second `await` in
        // the same test waits for a new answer; it returns null on timeout.
        for (int i = 0; i < 500 && answer.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer.getAndSet(null);
    }

    @Test
    public void followRaisesTheFansCountThatTheHomePageThenShows() throws Exception {
        // 1002 follows 1003, and the answer reports 1003's fan count as 3.
        CTMediaCloudRequest.getInstance().requestPersonalHomePageAttentionStatus("1002", "1003", 1,
                PersonalHomePageAttentionEntity.class, keep());
        PersonalHomePageAttentionEntity followed = (PersonalHomePageAttentionEntity) await();
        assertEquals(3, followed.getFans_num());
        // `CmsSubscriber` delivers `onSuccess` on the main thread.
        assertEquals(Looper.getMainLooper().getThread(), answerThread.get());

        // The home page then shows the same count of 3 and reports that 1002 follows 1003.
        CTMediaCloudRequest.getInstance().requestPersonalHomePage("1002", "1003", PersonalHomePageEntity.class, keep());
        PersonalHomePageEntity page = (PersonalHomePageEntity) await();
        assertEquals("王五", page.getNickname());
        assertEquals(3, page.getFans_num());
        assertTrue(page.isIs_attention());
    }

    @Test
    public void errorAnswersAndAServerThatIsDownReachOnFailure() throws Exception {
        // A member following himself gets the server's error text through `onFailure`.
        CTMediaCloudRequest.getInstance().requestPersonalHomePageAttentionStatus("1003", "1003", 1,
                PersonalHomePageAttentionEntity.class, keep());
        assertEquals("failure: 不能关注自己", await());

        // With the server stopped, the request must still fail with a real message. `"failure:
        // null"` would mean the message passed on was null.
        cms.server().stop();
        CTMediaCloudRequest.getInstance().requestPersonalHomePage("1002", "1003", PersonalHomePageEntity.class, keep());
        Object down = await();
        assertTrue(String.valueOf(down), String.valueOf(down).startsWith("failure: "));
        assertNotEquals("failure: null", down);
    }

    @Test
    public void downloadSavesTheFileAndAnswersOffTheMainThread() throws Exception {
        // The target file lies under the app's files directory, in `WebRes`.
        File file = new File(context.getFilesDir(), "WebRes/jquery.js.tmp");
        CTMediaCloudRequest.getInstance().download(cms.server().baseUrl() + "assets/v2/js/jquery.js", file.getPath(),
                new CmsBackgroundSubscriber<Object>(context) {
                    @Override
                    public void onSuccess(Object path) {
                        answerThread.set(Thread.currentThread());
                        answer.set(path);
                    }

                    @Override
                    public void onFailure(String message) {
                        answer.set("failure: " + message);
                    }
                });
        // No looper idling here: the answer must arrive without the main thread, on a background
        // thread.
        for (int i = 0; i < 500 && answer.get() == null; i++) {
            Thread.sleep(10);
        }
        // `onSuccess` receives the saved file's path, and the file holds the downloaded script.
        assertEquals(file.getPath(), answer.get());
        assertFalse(answerThread.get() == Looper.getMainLooper().getThread());
        assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("jquery"));
    }
}
