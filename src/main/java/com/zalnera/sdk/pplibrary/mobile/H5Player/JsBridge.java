/*
 * Exposes five player controls to JavaScript; each posts the matching call on the PlayerBridgeH5
 * to the main looper and returns at once.
 */
package com.zalnera.sdk.pplibrary.mobile.H5Player;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * The player's controls for the page, as window.android: play(vid), pause(), resume(), stop(),
 * seek(ms). Page calls arrive on the WebView's bridge thread; the player runs on the main thread.
 */
public class JsBridge {
    private final PlayerBridgeH5 bridge;
    /**
     * One handler on the main looper serves all calls, so they run in the order the page made
     * them.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public JsBridge(PlayerBridgeH5 bridge) {
        this.bridge = bridge;
    }

    @JavascriptInterface
    public void play(final String vid) {
        // The page gets no result; playVod runs later, after the JavaScript call has already
        // returned.
        main.post(new Runnable() {
            @Override
            public void run() {
                bridge.playVod(vid);
            }
        });
    }

    @JavascriptInterface
    public void pause() {
        main.post(new Runnable() {
            @Override
            public void run() {
                bridge.pause();
            }
        });
    }

    @JavascriptInterface
    public void resume() {
        main.post(new Runnable() {
            @Override
            public void run() {
                bridge.resume();
            }
        });
    }

    @JavascriptInterface
    public void stop() {
        main.post(new Runnable() {
            @Override
            public void run() {
                bridge.stop();
            }
        });
    }

    /**
     * The millisecond value passes to vodSeek unchanged.
     */
    @JavascriptInterface
    public void seek(final int ms) {
        main.post(new Runnable() {
            @Override
            public void run() {
                bridge.vodSeek(ms);
            }
        });
    }
}
