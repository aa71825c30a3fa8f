/*
 * Sends two kinds of signed request to a local news-feed server started with a key and secret.
 * While the SDK's secret matches, the server accepts them; once the secret property changes, it
 * refuses them with 403. send() turns each callback into a string (ok, count N or error CODE) and
 * polls for it while idling the main looper. System properties point the SDK at the server and are
 * cleared after each test.
 */
package com.netease.youliao.newsfeeds.request;

import android.os.Looper;

import com.netease.youliao.newsfeeds.core.NNewsFeedsSDK;
import com.netease.youliao.newsfeeds.core.SdkCore;
import com.netease.youliao.newsfeeds.model.NNFEventRecord;
import com.netease.youliao.newsfeeds.model.NNFEventReturn;
import com.netease.youliao.newsfeeds.remote.response.NNFHttpRequestListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import newsfeedstub.NewsFeedServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RequestsTest {

    private static final String KEY = "test-key";
    private NewsFeedServer server;

    @Before
    public void setUp() throws Exception {
        server = NewsFeedServer.start(0, KEY, "test-secret");
        // The SDK is pointed at this server through system properties; the secret matches the one
        // the server was started with.
        System.setProperty(SdkCore.BASE_URL, server.baseUrl());
        System.setProperty(SdkCore.APP_SECRET, "test-secret");
        NNewsFeedsSDK.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(SdkCore.BASE_URL);
        System.clearProperty(SdkCore.APP_SECRET);
    }

    @Test
    public void acceptedWithTheSecretAndRefusedWithAnother() throws Exception {
        NNFEventRecord click = new NNFEventRecord();
        click.infoId = "r3";
        click.action = "click";
        NNFEventRecord exposure = new NNFEventRecord();
        exposure.infoId = "r4";
        exposure.action = "exposure";
        NNFEventRecord[] events = {click, exposure};

        // "0042" goes out reformatted as "42", and must be signed as sent
        assertEquals("ok", send(new AccuseRequest(KEY, "0042", "本地报", "9", "标题党")));
        // A successful upload returns an event return whose count is reported, here 2 for the two
        // records.
        assertEquals("count 2", send(new ActionUploadRequest(2, KEY, events)));

        // Changing the secret after init still makes both requests fail with 403, so it is read
        // again for each request.
        System.setProperty(SdkCore.APP_SECRET, "wrong-secret");
        assertEquals("error 403", send(new AccuseRequest(KEY, "0042", "本地报", "1", null)));
        assertEquals("error 403", send(new ActionUploadRequest(2, KEY, events)));
    }

    private static String send(BaseRequest2 request) throws InterruptedException {
        final String[] result = new String[1];
        request.sendWithListener(new NNFHttpRequestListener<Object>() {
            @Override
            public void onHttpSuccessResponse(Object response) {
                // A null response is a plain success; any other response is read as an event
                // return.
                result[0] = response == null ? "ok" : "count " + ((NNFEventReturn) response).count;
            }

            @Override
            public void onHttpErrorResponse(int ret, String msg) {
                result[0] = "error " + ret;
            }
        });
        // Up to 250 rounds of 20 ms (about 5 s); if nothing arrives in time, result stays null and
        // the caller's assert shows null.
        for (int i = 0; i < 250 && result[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }
}
