/*
 * Holds per-session playback timing statistics: clock stamps from SystemClock.elapsedRealtime
 * taken at construction, milestone timestamps along the start-up path, and measured step
 * durations. The span getters pair two milestone timestamps and return their gap, or 0 unless both
 * are set and in order. The duration getters turn any value outside 0..60000 into 0 on read, so
 * writers can store raw measurements in the public fields. The ad heartbeat setter clamps long
 * values, and resetData returns every field to a fresh state so one instance can serve a new
 * session.
 */
package com.mivaro.oneplayer.commonutils.snstatistics.params;

import android.os.SystemClock;

public class StatsBaseCommonParams {
    /**
     * All four clock fields read elapsedRealtime, which counts milliseconds since boot and does
     * not move with wall-clock changes; resetData stamps them again instead of zeroing them.
     */
    public long sessionStartTime = SystemClock.elapsedRealtime(); //会话开始时间
    public long playerCreateTime = SystemClock.elapsedRealtime(); //Player构造时时间
    public long statsCreateTime = SystemClock.elapsedRealtime(); //Stats构造时时间
    public long lastStatsTime = SystemClock.elapsedRealtime(); //上次发送stats时时间

    private long hbPlayTime; //心跳播放时间
    /**
     * Kept private so that outside writes pass through the clamp in setHbAdPlayTime.
     */
    private long hbAdPlayTime; //心跳广告播放时间

    /**
     * 0 means not yet recorded; every span getter treats a value of 0 or below as missing.
     */
    public long startTime = 0; //代表起播时间点
    /**
     * Duration fields are public and unchecked on write; only their getters filter out-of-range
     * values.
     */
    public long playResponseConsuming;//服务端相应耗时
    public long playInfoAnalyzedConsuming;//解析服务端相应信息的耗时
    public long sdkMrConsuming;
    public long sdkStreamingConsuming;
    public long sdkPlayerPrepareConsuming;
    public long sdkPlayerDNSResolvedConsuming;
    public long sdkPlayerMediaServerResponseConsuming;
    public long sdkPlayerAnalyzedStreamerInfoConsuming;
    public long sdkPlayerRepareDownloadMediaDataConsuming;
    public long sdkPlayerGotFirstPackageConsuming;
    public long sdkPlayerGotFirstFrameConsuming;
    public long sdkPlayerFirstFrameRenderConsuming;
    public long minimumBufferDataConsuming;
    public long sdkP2pGotDataConsuming;

    public long peerPrepareConsuming;
    public long peerResponsCDNConsuming;
    public long peerGotDataConsuming;

    /**
     * Milestone timestamps, each 0 until set; the getters pair them as start to boxPlay, boxPlay
     * to carrierContinue or urlParamsComplete, urlParamsComplete to adShow or onPrepared, and
     * start to onPrepared.
     */
    public long boxPlayTime = 0;
    public long carrierContinueTime = 0;
    public long urlParamsCompleteTime = 0;
    public long adShowTime = 0;
    public long onPreparedTime = 0;

    public long reservedTimeK = 0;//预留
    public long reservedTimeL = 0;//预留

    public long getHbPlayTime() {
        return hbPlayTime;
    }

    public void setHbPlayTime(long hbPlayTime) {
        this.hbPlayTime = hbPlayTime;
    }

    public long getHbAdPlayTime() {
        return hbAdPlayTime;
    }

    //超过5分钟时记为75秒
    public void setHbAdPlayTime(long hbAdPlayTime) {
        // Example: 300000 is exactly at the limit and is stored as is, while 300001 becomes
        // 5*60*1000/4 = 75000; values at or below the limit, negatives included, pass through
        // unchanged.
        this.hbAdPlayTime = hbAdPlayTime > 5 * 60 * 1000 ? 5 * 60 * 1000 / 4 : hbAdPlayTime;
    }

    /**
     * Example: startTime 1000 and boxPlayTime 1500 give 500; a boxPlayTime of 0 or of 900 gives 0,
     * so unset or out-of-order stamps never produce a negative span.
     */
    public long getTime_start_to_boxPlay() {
        long time = 0;
        if (startTime > 0 && boxPlayTime > 0) {
            if (boxPlayTime > startTime) {
                time = boxPlayTime - startTime;
            }
        }
        return time;
    }

    /**
     * Same rule: 0 unless both stamps are positive and the later one is strictly greater, so equal
     * stamps also give 0.
     */
    public long getTime_boxPlay_to_carrierContinue() {
        long time = 0;
        if (boxPlayTime > 0 && carrierContinueTime > 0) {
            if (carrierContinueTime > boxPlayTime) {
                time = carrierContinueTime - boxPlayTime;
            }
        }
        return time;
    }

    /**
     * Measured from the same boxPlayTime as the carrier span, so the two spans share a start point
     * and may overlap.
     */
    public long getTime_boxPlay_to_urlParams_Complete() {
        long time = 0;
        if (boxPlayTime > 0 && urlParamsCompleteTime > 0) {
            if (urlParamsCompleteTime > boxPlayTime) {
                time = urlParamsCompleteTime - boxPlayTime;
            }
        }
        return time;
    }

    /**
     * Both this span and the next start from urlParamsCompleteTime, so an unset
     * urlParamsCompleteTime zeroes both.
     */
    public long getTime_urlComplete_to_adShow() {
        long time = 0;
        if (urlParamsCompleteTime > 0 && adShowTime > 0) {
            if (adShowTime > urlParamsCompleteTime) {
                time = adShowTime - urlParamsCompleteTime;
            }
        }
        return time;
    }

    public long getTime_urlComplete_to_onPrepared() {
        long time = 0;
        if (urlParamsCompleteTime > 0 && onPreparedTime > 0) {
            if (onPreparedTime > urlParamsCompleteTime) {
                time = onPreparedTime - urlParamsCompleteTime;
            }
        }
        return time;
    }

    /**
     * Covers the whole path in one span and does not depend on whether the intermediate stamps
     * were set.
     */
    public long getTime_start_to_onPrepared() {
        long time = 0;
        if (startTime > 0 && onPreparedTime > 0) {
            if (onPreparedTime > startTime) {
                time = onPreparedTime - startTime;
            }
        }
        return time;
    }

    /**
     * Values below 0 or above 60 * 1000 = 60000 read back as 0, while 0 and 60000 themselves pass
     * through; every duration getter below applies the same bound to its own field.
     */
    public long getPlayResponseConsuming() {
        if (playResponseConsuming < 0 || playResponseConsuming > 60 * 1000) {
            return 0;
        }
        return playResponseConsuming;
    }

    public long getPlayInfoAnalyzedConsuming() {
        if (playInfoAnalyzedConsuming < 0 || playInfoAnalyzedConsuming > 60 * 1000) {
            return 0;
        }
        return playInfoAnalyzedConsuming;
    }

    public long getSdk_mrConsuming() {
        if (sdkMrConsuming < 0 || sdkMrConsuming > 60 * 1000) {
            return 0;
        }
        return sdkMrConsuming;
    }

    public long getSdk_streamingConsuming() {
        if (sdkStreamingConsuming < 0 || sdkStreamingConsuming > 60 * 1000) {
            return 0;
        }
        return sdkStreamingConsuming;
    }

    public long getSdk_playerPrepareConsuming() {
        if (sdkPlayerPrepareConsuming < 0 || sdkPlayerPrepareConsuming > 60 * 1000) {
            return 0;
        }
        return sdkPlayerPrepareConsuming;
    }

    public long getSdk_playerDNSResolvedConsumign() {
        if (sdkPlayerDNSResolvedConsuming < 0 || sdkPlayerDNSResolvedConsuming > 60 * 1000) {
            return 0;
        }
        return sdkPlayerDNSResolvedConsuming;
    }

    public long getSdk_playerMediaSeverResponsConsuming() {
        if (sdkPlayerMediaServerResponseConsuming < 0 || sdkPlayerMediaServerResponseConsuming > 60 * 1000) {
            return 0;
        }
        return sdkPlayerMediaServerResponseConsuming;
    }

    public long getSdk_playerAnalyzedStreamerInfoCosuming() {
        if (sdkPlayerAnalyzedStreamerInfoConsuming < 0 || sdkPlayerAnalyzedStreamerInfoConsuming > 60 * 1000) {
            return 0;
        }
        return sdkPlayerAnalyzedStreamerInfoConsuming;
    }

    public long getSdk_playerRrepareDownloadMediaDataConsuming() {
        if (sdkPlayerRepareDownloadMediaDataConsuming < 0 || sdkPlayerRepareDownloadMediaDataConsuming > 60 * 1000) {
            return 0;
        }
        return sdkPlayerRepareDownloadMediaDataConsuming;
    }

    public long getSdk_playerGotFirstPackageConsuming() {
        if (sdkPlayerGotFirstPackageConsuming < 0 || sdkPlayerGotFirstPackageConsuming > 60 * 1000) {
            return 0;
        }
        return sdkPlayerGotFirstPackageConsuming;
    }

    public long getSdk_playerGotFirstFrameConsuming() {
        if (sdkPlayerGotFirstFrameConsuming < 0 || sdkPlayerGotFirstFrameConsuming > 60 * 1000) {
            return 0;
        }
        return sdkPlayerGotFirstFrameConsuming;
    }

    public long getSdk_playerFirstFrameRenderConsuming() {
        if (sdkPlayerFirstFrameRenderConsuming < 0 || sdkPlayerFirstFrameRenderConsuming > 60 * 1000) {
            return 0;
        }
        return sdkPlayerFirstFrameRenderConsuming;
    }

    public long getMinimumBufferDataConsuming() {
        if (minimumBufferDataConsuming < 0 || minimumBufferDataConsuming > 60 * 1000) {
            return 0;
        }
        return minimumBufferDataConsuming;
    }


    public long getSdk_p2pGotDataConsuming() {
        if (sdkP2pGotDataConsuming < 0 || sdkP2pGotDataConsuming > 60 * 1000) {
            return 0;
        }
        return sdkP2pGotDataConsuming;
    }

    public long getSdk_peerPrepareCousming() {
        if (peerPrepareConsuming < 0 || peerPrepareConsuming > 60 * 1000) {
            return 0;
        }
        return peerPrepareConsuming;
    }

    public long getSdk_peerResponsCDNConsuming() {
        if (peerResponsCDNConsuming < 0 || peerResponsCDNConsuming > 60 * 1000) {
            return 0;
        }
        return peerResponsCDNConsuming;
    }

    public long getSdk_peerGotDataConsuming() {
        if (peerGotDataConsuming < 0 || peerGotDataConsuming > 60 * 1000) {
            return 0;
        }
        return peerGotDataConsuming;
    }

    /**
     * Package-private, so only code in this package can call it, such as the override in
     * StatsOtherParams. The clock fields get the current time so later measurements from them
     * start over, and every other field, the private heartbeat values included, goes to 0.
     */
    void resetData() {
        sessionStartTime = SystemClock.elapsedRealtime();
        playerCreateTime = SystemClock.elapsedRealtime();
        statsCreateTime = SystemClock.elapsedRealtime();
        lastStatsTime = SystemClock.elapsedRealtime();

        // Assigned directly, bypassing the clamp in setHbAdPlayTime; 0 is within the limit in any
        // case.
        hbPlayTime = 0;
        hbAdPlayTime = 0;

        startTime = 0;
        playResponseConsuming = 0;
        playInfoAnalyzedConsuming = 0;
        sdkMrConsuming = 0;
        sdkStreamingConsuming = 0;
        sdkPlayerPrepareConsuming = 0;
        sdkPlayerDNSResolvedConsuming = 0;
        sdkPlayerMediaServerResponseConsuming = 0;
        sdkPlayerAnalyzedStreamerInfoConsuming = 0;
        sdkPlayerRepareDownloadMediaDataConsuming = 0;
        sdkPlayerGotFirstPackageConsuming = 0;
        sdkPlayerGotFirstFrameConsuming = 0;
        sdkPlayerFirstFrameRenderConsuming = 0;
        minimumBufferDataConsuming = 0;
        sdkP2pGotDataConsuming = 0;

        peerPrepareConsuming = 0;
        peerResponsCDNConsuming = 0;
        peerGotDataConsuming = 0;

        boxPlayTime = 0;
        carrierContinueTime = 0;
        urlParamsCompleteTime = 0;
        adShowTime = 0;
        onPreparedTime = 0;
        reservedTimeK = 0;
        reservedTimeL = 0;
    }
}
