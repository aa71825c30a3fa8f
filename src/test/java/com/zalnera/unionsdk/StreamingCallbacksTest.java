/*
 * Checks the play-URL callbacks of PlaybackManager and OpenStreamingCallback: what each passes to
 * an OnPlayInfoListener, and what each writes back into the PlaybackSession. The first test sends
 * real requests to the server of CmsServerRule. The other two build a Response by hand and call
 * OpenStreamingCallback.invoke directly. The listener turns each answer into a string on a bounded
 * queue, which next() takes one at a time. BipHelper's static serial-number list is cleared before
 * each test.
 */
package com.zalnera.unionsdk;

import com.zalnera.sdk.base.enums.PlayType;
import com.zalnera.unionsdk.streaming.Response;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import cmsstub.CmsServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StreamingCallbacksTest {
    // The streaming stand-in's play-URL lookup goes to the CMS replacement.
    @Rule
    public final CmsServerRule cms = new CmsServerRule();
    /**
     * The queue holds 4 answers; add throws IllegalStateException if answers pile up unread.
     */
    private final BlockingQueue<String> heard = new ArrayBlockingQueue<>(4);
    private final OnPlayInfoListener listener = new OnPlayInfoListener() {
        @Override
        public void onError(int code, String message, Response response) {
            // Errors are flattened into one string, so a test checks code and message in a single
            // assert.
            heard.add("error " + code + " " + message);
        }

        @Override
        public void onSuccess(String url, Response response, PlaybackSession session) {
            heard.add(url);
        }
    };

    @Before
    public void setUp() {
        // The list is static, so clearing it keeps an earlier test's serial numbers out of this
        // test's checks.
        BipHelper.serialNumList.clear();
    }

    /**
     * Each session starts at ft 2 and as VOD, so any other ft afterwards comes from the reply.
     */
    private static PlaybackSession session(String cid, String ppType) {
        PlaybackSession session = new PlaybackSession();
        session.cid = cid;
        session.ft = "2";
        session.ppType = ppType;
        session.playType = PlayType.VOD;
        return session;
    }

    private String next() throws InterruptedException {
        // Waits up to 10 s for the next answer and fails if none comes.
        String s = heard.poll(10, TimeUnit.SECONDS);
        assertTrue("no answer", s != null);
        return s;
    }

    @Test
    public void eachCallbackHandsTheProgrammesPlayUrlOn() throws Exception {
        PlaybackManager manager = new PlaybackManager();
        String url = cms.server().baseUrl() + "media/900101.mp4?ft=1";

        PlaybackSession vod = session("900101", "phone.android.vod");
        manager.openStreaming(vod, listener);
        assertEquals(url, next());
        assertEquals("900101", vod.cid);
        assertEquals(PlayType.VOD, vod.playType);
        // The session asked for ft 2 and now holds 1, the ft carried in the returned URL.
        assertEquals("1", vod.ft);
        assertEquals("1", vod.resolutions.get(0).getResolution());

        PlaybackSession simple = session("900101", "phone.android.vod");
        manager.openStreamingSimple(simple, listener);
        assertEquals(url, next());
        assertEquals(url, simple.url);

        // The session already filled by openStreaming is passed on to nextStreaming.
        manager.nextStreaming(vod, listener, true);
        assertEquals(url, next());
        assertEquals("mp4", vod.channelItem.mt);

        manager.openStreaming(session("404404", "phone.android.vod"), listener);
        // cid 404404 yields error code 404, and the full message text is checked.
        assertEquals("error 404 open streaming error 404", next());
    }

    // A reply naming another channel and resolutions the player can't take.
    @Test
    public void theReplysChannelAndKnownResolutionsReplaceTheSessions() throws Exception {
        Response response = new Response();
        response.playUrl = "http://127.0.0.1/media/300300.mp4?ft=2&serialnum=77";
        response.playInfo = "{\"channel\":{\"id\":\"9001\",\"vt\":\"3\",\"sectionId\":\"0\"},\"dtList\":[\"127.0.0.1\"],"
                + "\"oldResolutions\":[{\"resolution\":\"1\"},{\"resolution\":\"2\"},{\"resolution\":\"5\"}]}";
        response.bipInfo = "";

        PlaybackSession vod = session("300300", "phone.android.vod");
        new OpenStreamingCallback(new PlaybackManager(), listener, vod).invoke(1, 0, response);
        assertEquals(response.playUrl, next());
        // For this VOD session the cid is replaced by the channel id found in playInfo.
        assertEquals("9001", vod.cid);
        // The reply lists three old resolutions, but only two are kept in the session.
        assertEquals(2, vod.resolutions.size());
        // The serialnum=77 in playUrl is added to BipHelper's list, which setUp emptied.
        assertTrue(BipHelper.serialNumList.contains("77"));

        // A cloud-play session keeps the channel id it asked for.
        PlaybackSession cloud = session("300300", new String("phone.android.cloudplay"));
        new OpenStreamingCallback(new PlaybackManager(), listener, cloud).invoke(2, 0, response);
        assertEquals(response.playUrl, next());
        assertEquals("300300", cloud.cid);
    }

    @Test
    public void aPlaylinkEndingInTheBwtypeMarkerNamesNoBwtype() throws Exception {
        Response response = new Response();
        // The playlink value percent-decodes to 300300?bwtype=, a bwtype marker with nothing after
        // it.
        response.playUrl = "http://127.0.0.1/media/300300.mp4?ft=2&serialnum=78&playlink=300300%3Fbwtype%3D";
        response.playInfo = "{\"channel\":{\"id\":\"9001\",\"vt\":\"3\",\"sectionId\":\"0\"},\"dtList\":[\"127.0.0.1\"]}";
        response.bipInfo = "";

        PlaybackSession vod = session("300300", "phone.android.vod");
        new OpenStreamingCallback(new PlaybackManager(), listener, vod).invoke(1, 0, response);
        assertEquals(response.playUrl, next());
        // With no value after the marker, the session's bwtype becomes -1.
        assertEquals("-1", vod.bwtype);
    }
}
