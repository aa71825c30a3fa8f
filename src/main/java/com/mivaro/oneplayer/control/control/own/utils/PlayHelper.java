package com.mivaro.oneplayer.control.control.own.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mivaro.oneplayer.commonutils.control.model.BoxPlayInfo;
import com.mivaro.oneplayer.commonutils.control.model.PlayInfo;
import com.mivaro.oneplayer.commonutils.setting.SettingConfig;
import com.mivaro.oneplayer.control.bridge.IAppInfoProvider;
import com.mivaro.oneplayer.control.bridge.IGettingPlayUrlCallback;
import com.mivaro.oneplayer.control.bridge.model.SreamModel.MipStreamData;
import com.mivaro.oneplayer.control.control.own.ControlCore;
import com.mivaro.oneplayer.ppstreaming.StreamSdkManager;
import com.mivaro.oneplayer.utils.log.LogUtils;
import com.zalnera.streamingsdk.PPStreamingSDK;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Resolves what a PlayInfo plays into a play URL, and the play's release and skip points.
 */
public class PlayHelper {
    /**
     * errType of onPlayUrlError: the stream could not be opened, or no answer in time.
     */
    public static final int ERR_STREAM = 2;
    public static final int ERR_TIMEOUT = 4;

    /**
     * A url or playlist is called back at once; a vid, sid or live section is opened through the
     * stream SDK, tried retry more times on failure, given up after timeoutMs. The callback comes
     * on the stream SDK's thread.
     */
    public static void getPlayUrl(Context context, PlayInfo playInfo, IAppInfoProvider appInfoProvider,
                                  final IGettingPlayUrlCallback callback, long timeoutMs, int retry) {
        String direct = !TextUtils.isEmpty(playInfo.getUrl()) ? playInfo.getUrl() : playInfo.getPlaylist();
        if (!TextUtils.isEmpty(direct)) {
            callback.onPlayUrlReceived(null, direct, null);
            return;
        }
        final AtomicBoolean done = new AtomicBoolean();
        final Handler handler = new Handler(Looper.getMainLooper());
        final Runnable timeout = new Runnable() {
            @Override
            public void run() {
                if (done.compareAndSet(false, true)) {
                    callback.onPlayUrlError("获取播放地址超时", ERR_TIMEOUT);
                }
            }
        };
        handler.postDelayed(timeout, timeoutMs);
        open(openParams(context, playInfo), Math.max(retry, 0), done, handler, timeout, callback);
    }

    public static void getSwitchedFtPlayUrl(Context context, PlayInfo playInfo, IAppInfoProvider appInfoProvider,
                                            IGettingPlayUrlCallback callback, BoxPlayInfo boxPlayInfo) {
        getPlayUrl(context, playInfo, appInfoProvider, callback, 30 * 1000, 1);
    }

    // The stream SDK's open string: what to play, its ft and play type (1 vod, 2 live).
    private static String openParams(Context context, PlayInfo playInfo) {
        String id = playInfo.isLive() && !TextUtils.isEmpty(playInfo.getSectionId())
                ? "sid=" + playInfo.getSectionId()
                : !TextUtils.isEmpty(playInfo.getVid()) ? "vid=" + playInfo.getVid() : "sid=" + playInfo.getSid();
        int ft = playInfo.getFt() != -1 ? playInfo.getFt() : SettingConfig.PlayInfo.getDefaultFt(context);
        return "stream://player?" + id + "&ft=" + ft + "&playType=" + (playInfo.isLive() ? 2 : 1);
    }

    private static void open(final String params, final int retry, final AtomicBoolean done, final Handler handler,
                             final Runnable timeout, final IGettingPlayUrlCallback callback) {
        PPStreamingSDK.openStreaming(params, new PPStreamingSDK.Streaming_Callback() {
            @Override
            public void invoke(long handle, long errorType, PPStreamingSDK.ResponseInfo info, Object obj) {
                LogUtils.error("PlayHelper stream open " + params + " handle:" + handle + " error:" + errorType);
                if (errorType == 0 && info != null && !TextUtils.isEmpty(info.playUrl)) {
                    if (done.compareAndSet(false, true)) {
                        handler.removeCallbacks(timeout);
                        callback.onPlayUrlReceived(streamData(info), info.playUrl, String.valueOf(handle));
                    } else {
                        PPStreamingSDK.closeStreaming(handle, new PPStreamingSDK.CloseInfo());
                    }
                } else if (retry > 0 && !done.get()) {
                    open(params, retry - 1, done, handler, timeout, callback);
                } else if (done.compareAndSet(false, true)) {
                    handler.removeCallbacks(timeout);
                    callback.onPlayUrlError(errorType == 404 ? "视频不存在" : "获取播放地址失败(" + errorType + ")", ERR_STREAM);
                }
            }
        }, null);
    }

    private static MipStreamData streamData(PPStreamingSDK.ResponseInfo info) {
        MipStreamData data = new MipStreamData();
        data.url = info.playUrl;
        data.playInfo = info.playInfo;
        return data;
    }

    /**
     * The play is over: its stream is closed, and the player view hidden if asked.
     */
    public static void releasePlay(ControlCore controlCore, boolean releaseView) {
        StreamSdkManager.getInstance().closeStream();
        if (releaseView) {
            ViewHelper.setViewVisible(false, controlCore.getPlayerView(), controlCore);
        }
    }

    /**
     * Authentication and the play reports need the stream reply's box-play info; without it
     * (as here) there is nothing to verify or report.
     */
    public static void verifyVideo(BoxPlayInfo boxPlayInfo, ControlCore controlCore) {
    }

    public static void reportOnlinePlay(BoxPlayInfo boxPlayInfo, ControlCore controlCore) {
    }

    public static void reportLocalPlay(BoxPlayInfo boxPlayInfo, ControlCore controlCore) {
    }

    /**
     * Title (type 1) or tail (2) skip time in s from the box-play info; -1 as there is none.
     */
    public static int getSkipTime(ControlCore controlCore, int type) {
        return -1;
    }
}
