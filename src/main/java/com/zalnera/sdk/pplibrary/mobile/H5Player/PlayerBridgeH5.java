/*
 * Connects the player to an in-page WebView. The constructor hands the superclass a player
 * parameter built by getPlayerParam. setWebViewSetting later exposes a JsBridge to the page's
 * JavaScript and sends player events back to the page through WebAbsPlayingCallBack. Player events
 * reach the page only after that call, and the page can reach the bridge only after it.
 */
package com.zalnera.sdk.pplibrary.mobile.H5Player;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zalnera.sdk.pplibrary.mobile.callback.SampleIAdStatusCallback;
import com.zalnera.sdk.pplibrary.mobile.callback.SampleIAppInfoProvider;
import com.zalnera.sdk.pplibrary.mobile.init.PlayerSDKHelper;
import com.zalnera.sdk.pplibrary.mobile.player.PlayerBridge;
import com.mivaro.oneplayer.control.bridge.PlayerParam;
import com.mivaro.oneplayer.control.bridge.adModel.AdCountDownMsg;

import java.util.Map;

public class PlayerBridgeH5 extends PlayerBridge {
    private String TAG = PlayerBridgeH5.class.getSimpleName();
    public PlayerBridgeH5(ViewGroup playerView) {
        // getPlayerParam is static because an argument to super must be computed before any
        // instance state exists.
        super(playerView, getPlayerParam(playerView.getContext()));
    }

    WebView webView;

    public void setWebViewSetting(WebView webView) {
        this.webView = webView;
        // The bridge is exposed to page JavaScript as window.android, and injected objects appear
        // only after the page next loads, so calling this before loading the page lets the first
        // page see it.
        webView.addJavascriptInterface(new JsBridge(this),"android");
        setPlayingCallBack(new WebAbsPlayingCallBack(webView));
    }

    public static PlayerParam getPlayerParam(final Context context) {

        PlayerParam.Builder builder = PlayerSDKHelper.getPlayerParamBuilder();
        // Fixed player, view and codec options set on the builder obtained from PlayerSDKHelper.
        builder.playerType(2);
        builder.viewType(1);
        builder.codec(1);
        // The anonymous provider captures the player view's context and returns it from
        // getContext; the overrides that only call super keep the sample provider's behavior.
        builder.outerInfoProvider(new SampleIAppInfoProvider() {
            @Override
            public Context getContext() {
                return context;
            }

            @Override
            public int getPreInvalidateReason() {
                return super.getPreInvalidateReason();
            }

            @Override
            public long[] position() {
                return super.position();
            }

            @Override
            public boolean videoCanPlay() {
                return super.videoCanPlay();
            }

            @Override
            public Map<String, String> getSnsStatisticsMap() {
                return super.getSnsStatisticsMap();
            }

            @Override
            public boolean skipTitlesAndTrailers() {
                return super.skipTitlesAndTrailers();
            }

            @Override
            public boolean disableCarrierCheck() {
                return super.disableCarrierCheck();
            }
            // All four ad kinds are switched on, while the pause and mid ad parents below are
            // null, so no parent view is given for those two.
            @Override
            public boolean preAdEnable() {
                return true;
            }

            @Override
            public boolean pauseAdEnable() {
                return true;
            }

            @Override
            public boolean endAdEnable() {
                return true;
            }

            @Override
            public boolean midAdEnable() {
                return true;
            }

            @Override
            public ViewGroup getPauseAdParent() {
                return null;
            }

            @Override
            public ViewGroup getMidAdParent() {
                return null;
            }
        });
        //广告回调接口
        builder.preAd(new SampleIAdStatusCallback() {
            @Override
            public void onAdPlayerPrepared() {
                super.onAdPlayerPrepared();
            }

            // Keeps the sample callback's handling and also logs the seconds left from each
            // pre-roll countdown message.
            @Override
            public void onCountDown(AdCountDownMsg msg) {
                super.onCountDown(msg);
                Log.i("onCountDown","onCountDown: "+msg.getSeconds());
            }

        });
        // The end ad callback adds nothing beyond the sample callback's own handling.
        builder.endAd(new SampleIAdStatusCallback() {
            @Override
            public void onAdPlayerPrepared() {
                super.onAdPlayerPrepared();
            }
        });
        return builder.build();
    }

}
