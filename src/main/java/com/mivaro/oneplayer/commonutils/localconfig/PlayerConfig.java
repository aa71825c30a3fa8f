/*
 * Collects per-player options through setters. Plain getters return a stored value as is, and the
 * Context-taking getters translate it for the player kernel. Source, utm and scene are not kept
 * here; they are forwarded into the owned GlobalConfig. getMaxBuffer reads SettingConfig instead
 * of a field of this class.
 */
package com.mivaro.oneplayer.commonutils.localconfig;

import android.content.Context;

import com.mivaro.oneplayer.commonutils.Constant;
import com.mivaro.oneplayer.commonutils.setting.SettingConfig;

/**
 * Player settings of one PlayerParam. Int settings of -1 are unset: the Context getters then
 * give the default.
 */
public class PlayerConfig {
    /**
     * Created with the config and never replaced, so getGlobalConfig hands out the same object
     * that the forwarding setters write into.
     */
    private final GlobalConfig globalConfig = new GlobalConfig();
    private boolean netChangeResponse;
    private int parallelProcessing;
    private int screenFitType;
    private int viewType;
    private int codec;
    private int playerType;
    private boolean logoEnable;
    private long netOvertime;
    private int retryNum;
    private long playerPrepareTimeout;
    private boolean enableAsyncDNSResolver;

    public GlobalConfig getGlobalConfig() {
        return globalConfig;
    }

    public void setNetChangeResponse(boolean netChangeResponse) {
        this.netChangeResponse = netChangeResponse;
    }

    public void setParallelProcessing(int parallelProcessing) {
        this.parallelProcessing = parallelProcessing;
    }

    public void setScreenFitType(int screenFitType) {
        this.screenFitType = screenFitType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setCodec(int codec) {
        this.codec = codec;
    }

    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    public void setSource(String source) {
        globalConfig.setSource(source);
    }

    public void setUtm(String utm) {
        globalConfig.setUtm(utm);
    }

    public void setLogoEnable(boolean logoEnable) {
        this.logoEnable = logoEnable;
    }

    public void setScene(String scene) {
        globalConfig.setScene(scene);
    }

    /**
     * Play-URL request timeout in ms, 0 unset.
     */
    public void setNetOvertime(long netOvertime) {
        this.netOvertime = netOvertime;
    }

    public void setRetryNum(int retryNum) {
        this.retryNum = retryNum;
    }

    public void setPlayerPrepareTimeout(long playerPrepareTimeout) {
        this.playerPrepareTimeout = playerPrepareTimeout;
    }

    public void setEnableAsyncDNSResolver(boolean enableAsyncDNSResolver) {
        this.enableAsyncDNSResolver = enableAsyncDNSResolver;
    }

    /**
     * The net overtime.
     */
    public long getConnectTimeout() {
        // Returns the raw stored milliseconds, 0 when never set; the Context overload below
        // converts that value for the kernel.
        return netOvertime;
    }

    /**
     * The retry number.
     */
    public int getRetryCount() {
        return retryNum;
    }

    public long getPlayerPrepareTimeout() {
        return playerPrepareTimeout;
    }

    /**
     * Kernel connect timeout in ms, -1 for the kernel's own.
     */
    public int getConnectTimeout(Context context) {
        // A netOvertime of 8000 gives 8000; the field default 0, or any negative value, gives -1.
        return netOvertime > 0 ? (int) netOvertime : -1;
    }

    public int getReadTimeout(Context context) {
        // Shares netOvertime with the connect timeout, so one setting drives both.
        return netOvertime > 0 ? (int) netOvertime : -1;
    }

    public int getFrameDrop(Context context) {
        // Always -1, whatever else is configured.
        return -1;
    }

    public int getMaxBuffer(Context context) {
        // Not settable through this class; the value comes from SettingConfig for the given
        // context.
        return SettingConfig.PlayerInfo.getMaxBufferTime(context);
    }

    public boolean isAlogEnable() {
        return false;
    }

    public int getScreenFitType(Context context) {
        // Here 0 passes through, and only a negative value is replaced by DEFAULT (1): -1 gives 1,
        // 0 gives 0 and 3 gives 3. A field that was never set is 0, not -1, so it yields 0.
        return screenFitType >= 0 ? screenFitType : Constant.ScreenFitType.DEFAULT;
    }

    public int getDecodeType(Context context) {
        // Negative values clamp to 0: -1 gives 0, and 2 stays 2.
        return Math.max(codec, 0);
    }

    public int getPlayerType(Context context) {
        // Same clamp as the decode type: a negative player type becomes 0.
        return Math.max(playerType, 0);
    }
}
