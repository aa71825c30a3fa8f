/*
 * Drives the player bridge under Robolectric against a local CMS server provided by the rule, with
 * the shadow media player told the stream's length. The test asks for box play before any play and
 * again after a vod play, using another request type. It then polls, advancing the main looper,
 * until the bridge reports playing. Finally it presses the centre key on the container's first
 * child twice to check pause and resume, and destroys the bridge.
 */
package com.mivaro.oneplayer.control.bridge;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.mivaro.oneplayer.control.bridge.model.LiveRequest;
import com.mivaro.oneplayer.control.bridge.model.VodRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import cmsstub.CmsServerRule;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerSDKBridgeTest {
    @Rule
    public final CmsServerRule cms = new CmsServerRule();

    /**
     * A full press is a down event then an up event, dispatched straight to the view.
     */
    private static void press(View view, int keyCode) {
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    @Test
    public void boxPlayReadsItsRequestAndTheCentreKeyToggles() throws Exception {
        // ShadowMediaPlayer needs media info for each data source it prepares; this registers the
        // URL expected for vid 900201 as 60000 ms long with a 100 ms preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cms.server().baseUrl() + "media/900201.mp4?ft=1"),
                new ShadowMediaPlayer.MediaInfo(60000, 100));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        PlayerSDKBridge player = new PlayerSDKBridge(container, new PlayerParam.Builder().setAppId("1").build());
        // box play before any play, of another type than the stored request after one
        player.requestBoxplay(new VodRequest());
        VodRequest request = new VodRequest();
        request.vid = "900201";
        player.play(request);
        player.requestBoxplay(new LiveRequest());

        // Polls for up to 10 s of wall time; each round sleeps 5 ms for background work, then runs
        // 20 ms of main-looper time so posted callbacks can run.
        long end = System.currentTimeMillis() + 10000;
        while (!player.isPlaying()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // each press of the centre key toggles
        View view = container.getChildAt(0);
        press(view, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(player.isPlaying());
        press(view, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(player.isPlaying());
        player.destroy();
    }
}
