/*
 * Opens a stream through the streaming SDK for one play request and hands the SDK's response back
 * to the request's callback. openStream builds a "player?" query string from the request with
 * buildOpenParams and passes it to PPStreamingSDK.openStreaming. In the SDK callback it reports
 * the response, then tears the stream down in two steps: closeStreamAndDrm through the union SDK
 * wrapper, then closeStreamAsync on the thread pool. buildOpenParams also writes back into the
 * request, setting sourceType to 101 when it was 0.
 */
package com.mivaro.oneplayer.download;

import android.content.Context;
import android.text.TextUtils;

import com.zalnera.sdk.carrieroperator.CarrierSDK;
import com.zalnera.sdk.carrieroperator.SourceType;
import com.zalnera.streamingsdk.PPStreamingSDK;
import com.mivaro.oneplayer.commonutils.setting.SettingConfig;
import com.mivaro.oneplayer.ppstreaming.utils.UrlUtils;
import com.mivaro.oneplayer.utils.basemode.BaseModel;
import com.mivaro.oneplayer.utils.executor.ThreadPool;
import com.mivaro.oneplayer.utils.log.LogUtils;
import com.mivaro.oneplayer.utils.network.NetworkUtils;
import com.mivaro.oneplayer.utils.unionsdk.UnionSdkHelper;
import com.mivaro.oneplayer.utils.unionsdk.sdk.UnionSdkWrapper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class StreamSdkTool {

    /**
     * A null request.callback is allowed: the outcome is then only logged, and the stream is still
     * closed.
     */
    public static void openStream(PlayRequest request) {
        PPStreamingSDK.openStreaming(buildOpenParams(request), new PPStreamingSDK.Streaming_Callback() {
            @Override
            public void invoke(final long handle, long errorType, PPStreamingSDK.ResponseInfo responseInfo, Object obj) {
                LogUtils.error("StreamSdkTool PPStreamingSDK.openStreaming invoke handle:" + handle + " error:" + errorType);
                // The caller gets exactly one of onSuccess or onError. Either way the stream is
                // closed afterwards.
                if (responseInfo != null) {
                    if (request.callback != null) {
                        request.callback.onSuccess(responseInfo);
                    }
                } else {
                    if (request.callback != null) {
                        request.callback.onError("StreamSdkTool responseInfo == null");
                    }

                }
                // The wrapper close and DRM proxy stop run first, inside the SDK callback itself,
                // and the SDK-level close is queued after them; both skip the stream close when
                // the handle is 0 or negative.
                closeStreamAndDrm(handle);
                closeStreamAsync(handle);

            }
        }, null);
    }


    /**
     * Most branches below key on sourceType, so the defaulting at the top must run before any of
     * them.
     */
    private static String buildOpenParams(PlayRequest request) {
        Context context = request.context.getApplicationContext();

        Map<String, String> map = new HashMap<>();

        // The default is written into the request itself, so a later call with the same request
        // sees 101, not 0.
        if (request.sourceType == 0) {
            request.sourceType = 101;
        }

        // For 100 only "vid" is sent, and it falls back to sectionId when vid is empty; for any
        // other type a non-empty sectionId wins and goes out as "sid".
        if (request.sourceType == 100) {
            map.put("vid", TextUtils.isEmpty(request.vid) ? request.sectionId : request.vid);
        } else {
            if (!TextUtils.isEmpty(request.sectionId)) {
                map.put("sid", request.sectionId);
            } else {
                map.put("vid", request.vid);
            }

        }

        String defaultBackIp = SettingConfig.PlayInfo.getPlayBackupIp(request.context);
        // When the configured backup IP parses to an empty value, a fixed pair of hosts joined by
        // "|" is sent instead.
        String realBackIp = UrlUtils.parseBackupIp(defaultBackIp);
        map.put("playBackupIP", TextUtils.isEmpty(realBackIp) ? "play.api.pptv.com|play.api.webcdn.pptv.com" : realBackIp);

        map.put("cp", "1");

        // The value is "1" only when the user is both logged in and VIP; any other combination
        // gives "0".
        map.put("userType", (request.loggedIn && request.vip) ? "1" : "0");

        map.put("ppi", request.ppi);


        map.put("nddp", "1");
        if (!TextUtils.isEmpty(request.ppType)) {
            map.put("ppType", request.ppType);
        }

        map.put("playType", request.sourceType == 101 ? String.valueOf(2) : String.valueOf(1));

        // For 100, lastFt overrides ft unless it is -1; for 101 only request.ft counts. Example:
        // ft 2 and lastFt 3 give ft=3 for type 100 and ft=2 for type 101, while ft -1 with lastFt
        // -1 sends no ft at all.
        int ft = request.ft;
        if (request.lastFt != -1) {
            ft = request.lastFt;
        }

        if (ft != -1 && request.sourceType == 100) {
            map.put("ft", String.valueOf(ft));
        }

        if (request.ft != -1 && request.sourceType == 101) {
            map.put("ft", String.valueOf(request.ft));
        }

        map.put("accessType", NetworkUtils.isMobileNetwork(context) ? "3g" : "wifi");

        // A port of 0 counts as unset and falls back to 9007.
        map.put("port", request.port == 0 ? "9007" : String.valueOf(request.port));


        if (request.sourceType == 101) {
            map.put("type", "zalnera3");
        } else {
            map.put("type", "ppvod2");
        }

        //playProtocol
        map.put("playProtocol", request.sourceType == 101 ? "m3u8" : "m3u8|mp4");

        //m3u8Softfts
        map.put("m3u8Softfts", "3|2|1|0");

        //isaudio
        map.put("isaudio", request.audioMode ? "1" : "0");

        //vvid
        map.put("vvid", request.vvid);

        //viewfrom
        map.put("viewfrom", request.viewFrom);

        //seekTime
        if (request.sourceType == 101) {
            // startTime is divided by 1000 with integer division, so 65500 is sent as seekTime=65;
            // zero or negative start times send nothing.
            if (request.startTime > 0) {
                map.put("seekTime", "" + request.startTime / 1000);
            }
        }

        map.put("virtualmode", "0");

        if (!TextUtils.isEmpty(request.token)) {
            map.put("token", request.token);
        }

        // driverType is 2 only for 101, and the carrier SDK receives just the test driverType ==
        // 2; SourceType.download is chosen only for 102, play otherwise.
        int driverType = 1;
        SourceType sourceType = SourceType.play;
        if (request.sourceType == 101) {
            driverType = 2;
        }
        if (request.sourceType == 102) {
            sourceType = SourceType.download;
        }
        Map<String, String> playOrDownloadParams = CarrierSDK.getInstance(context).getPlayOrDownloadParams(driverType == 2, sourceType);

        if (playOrDownloadParams != null && !playOrDownloadParams.isEmpty()) {
            // The carrier parameters are merged after all the keys above, so any key they share
            // replaces the earlier value.
            map.putAll(playOrDownloadParams);
        }

        // The buffer size always goes in front; a carrier value "a=b" with bufferSize 5 becomes
        // "streamnum=5|a=b".
        if (map.containsKey("extended_params")) {
            map.put("extended_params", "streamnum=" + request.bufferSize + "|" + map.get("extended_params"));
        } else {
            map.put("extended_params", "streamnum=" + request.bufferSize);
        }

        if (request.cataId != -1) {
            map.put("isstartedp2psdk", "" + request.cataId);
        }

        StringBuilder result = new StringBuilder();
        result.append("pptv://player?");

        // A HashMap does not keep insertion order, so the pairs come out in an unspecified order;
        // only the first pair is written without a leading "&".
        Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
        if (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            result.append(entry.getKey());
            result.append("=");
            result.append(entry.getValue());
        }

        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            result.append("&");
            result.append(entry.getKey());
            result.append("=");
            result.append(entry.getValue());
        }

        // keep the user token out of the log
        String logParams = result.toString();
        if (!TextUtils.isEmpty(request.token)) {
            // Every occurrence of "token=" followed by the exact token is masked, but only in the
            // logged copy; the returned string still carries the real token.
            logParams = logParams.replace("token=" + request.token, "token=***");
        }
        LogUtils.debug("StreamSdkTool: ~~stream open param === " + logParams);

        return result.toString();
    }


    public static final class BUILD_TYPE {

    }


    /**
     * Plain data holder on top of BaseModel; toString writes all seven fields.
     */
    public static class UserModel extends BaseModel {
        public int port;
        public String userName;
        public String token;
        public String ppi;
        public boolean vip;
        public String jumpType;
        public String adPlatform;

        @Override
        public String toString() {
            return "UserModel{" + "port=" + port + ", userName='" + userName + '\'' + ", token='" + token + '\'' + ", ppi='" + ppi + '\'' + ", vip=" + vip + ", jumpType='" + jumpType
                    + '\'' + ", adPlatform='" + adPlatform + '\'' + '}';
        }
    }

    /**
     * Does nothing at all, not even stopping the DRM proxy, when no union SDK wrapper is
     * available; otherwise the DRM proxy is stopped whatever the handle.
     */
    private static void closeStreamAndDrm(long handle) {
        UnionSdkWrapper unionSdkWrapper = UnionSdkHelper.getUnionSdkWrapper();
        if (unionSdkWrapper == null) {
            return;
        }

        if (handle > 0) {
            unionSdkWrapper.closeStream(String.valueOf(handle));
        }
        unionSdkWrapper.stopDrmProxy();
    }

    /**
     * The close runs on the thread pool, so it may finish after openStream's callback has
     * returned; handles of 0 or below are never closed here.
     */
    private static void closeStreamAsync(final long handle) {
        if (handle > 0) {
            ThreadPool.add(new Runnable() {
                @Override
                public void run() {
                    PPStreamingSDK.CloseInfo closeInfo = new PPStreamingSDK.CloseInfo();
                    closeInfo.closeType = 1;
                    closeInfo.param = "0";
                    PPStreamingSDK.closeStreaming(handle, closeInfo);
                }
            });
        }
    }


    public interface callback {

    }
}
