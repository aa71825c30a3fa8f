/*
 * Turns player callbacks into JavaScript calls on the page: each event builds a JSON object from
 * key/value pairs and evaluates a guarded window.onPlayerEvent call on the main thread.
 */
package com.zalnera.sdk.pplibrary.mobile.H5Player;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.mivaro.oneplayer.commonutils.control.model.ErrMsg;
import com.mivaro.oneplayer.control.bridge.AbsPlayingCallback;
import com.mivaro.oneplayer.control.bridge.model.PlayCallBackInfo;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Hands the player's events to the page: window.onPlayerEvent(name, data) with data a JSON
 * object, on the main thread.
 */
public class WebAbsPlayingCallBack extends AbsPlayingCallback {
    private final WebView webView;
    private final Handler main = new Handler(Looper.getMainLooper());

    public WebAbsPlayingCallBack(WebView webView) {
        this.webView = webView;
    }

    private void send(String name, Object... keyValues) {
        JSONObject data = new JSONObject();
        try {
            // Arguments are read as key, value pairs; an odd trailing key has no value and is
            // dropped, so (a, 1, b) gives {"a":1}.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                data.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (Exception e) {
            // keys are never null
        }
        // The && guard makes the script do nothing when the page has not defined onPlayerEvent;
        // for status 3 it reads window.onPlayerEvent("status",{"status":3}).
        final String js = "window.onPlayerEvent && window.onPlayerEvent(" + JSONObject.quote(name) + "," + data + ")";
        // evaluateJavascript has to run on the UI thread, and posting puts it there whatever
        // thread the player calls from.
        main.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(js, null);
            }
        });
    }

    @Override
    public void onStartPlay(PlayCallBackInfo info) {
        send("start", "duration", info.getDuration(), "url", info.getUrl());
    }

    @Override
    public void onStatusChanged(int status) {
        send("status", "status", status);
    }

    @Override
    public void onSeekComplete() {
        send("seekComplete");
    }

    @Override
    public void onCompletion(PlayCallBackInfo info) {
        send("completion");
    }

    @Override
    public void onError(ArrayList<ErrMsg> errMsgs) {
        // A null or empty list still sends an error event, with an empty message.
        ErrMsg first = errMsgs == null || errMsgs.isEmpty() ? null : errMsgs.get(0);
        send("error", "message", first == null ? "" : first.getErrMsg());
    }
}
