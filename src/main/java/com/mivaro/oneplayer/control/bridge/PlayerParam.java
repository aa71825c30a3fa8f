/*
 * Carries the ad and playing callbacks, the app info provider, the stats flags and the player
 * settings that playback needs, assembled through the nested Builder. The Builder collects values
 * through chained setters, and build() checks the app id, publishes it to GlobalConfig, packs the
 * player settings into a new PlayerConfig, logs them, and then hands its fields to the private
 * constructor. PlayerParam exposes only getters, so its references cannot be reassigned after
 * build, though the PlayerConfig it returns still has its own setters.
 */
package com.mivaro.oneplayer.control.bridge;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.oneplayer.commonutils.localconfig.GlobalConfig;
import com.mivaro.oneplayer.commonutils.localconfig.PlayerConfig;
import com.mivaro.oneplayer.utils.log.LogUtils;

import java.util.Map;

/**
 * [构建播放所需的各种参数模型]
 */
public class PlayerParam {
    /**
     * One callback slot for each ad position; a slot stays null when its Builder method was never
     * called.
     */
    private IAdStatusCallback preAdStatusCallback;
    private IAdStatusCallback endAdStatusCallback;
    private IAdStatusCallback midAdStatusCallback;
    private IAdStatusCallback pauseAdStatusCallback;
    private IPlayingCallback playingCallback;

    private ICarrierSdkCallBack carrierCallBack;
    private IAppInfoProvider outerInfoProvider;

    /**
     * Set only through Builder.build, which creates a fresh PlayerConfig on each call.
     */
    private PlayerConfig playerConfig;
    //是否需要上报统计，默认上报 true
    private boolean isNeedSendStat = true;
    /**
     * Separate from isNeedSendStat and false by default; both flags are copied exactly as given,
     * and this class never combines them.
     */
    private boolean  noStats;

    /**
     * Private, so outside code can get an instance only through Builder.build, after the appId
     * check has passed.
     */
    private PlayerParam(Builder builder) {
        this.preAdStatusCallback = builder.preAdStatusCallback;
        this.endAdStatusCallback = builder.endAdStatusCallback;
        this.midAdStatusCallback = builder.midAdStatusCallback;
        this.pauseAdStatusCallback = builder.pauseAdStatusCallback;
        this.playingCallback = builder.playingCallback;
        this.carrierCallBack = builder.carrierCallBack;
        this.outerInfoProvider = builder.outerInfoProvider;

        this.playerConfig = builder.playerConfig;
        this.isNeedSendStat = builder.isNeedSendStat;
        this.noStats = builder.noStats;
    }

    public boolean isNoStats() {
        return noStats;
    }

    public boolean isNeedSendStat() {
        return isNeedSendStat;
    }

    public IAdStatusCallback getPreAdStatusCallback() {
        return preAdStatusCallback;
    }

    public IAdStatusCallback getEndAdStatusCallback() {
        return endAdStatusCallback;
    }

    public IAdStatusCallback getMidAdStatusCallback() {
        return midAdStatusCallback;
    }

    public IAdStatusCallback getPauseAdStatusCallback() {
        return pauseAdStatusCallback;
    }

    public IPlayingCallback getPlayingCallback() {
        return playingCallback;
    }

    public ICarrierSdkCallBack getCarrierCallBack() {
        return carrierCallBack;
    }

    public IAppInfoProvider getOuterInfoProvider() {
        return outerInfoProvider;
    }

    public PlayerConfig getPlayerConfig() { return playerConfig; }

    /**
     * The Builder sets no extra params.
     */
    public Map<String, String> getExtraParams() {
        // Callers must handle null here, not an empty map.
        return null;
    }

    /**
     * Without an info provider there is no Context, and the method returns null instead of
     * throwing.
     */
    public Context getContext() {
        return outerInfoProvider != null ? outerInfoProvider.getContext() : null;
    }

    /**
     * build does not clear the Builder, so calling build twice gives two PlayerParam objects that
     * share the same callbacks but each have their own PlayerConfig.
     */
    public static class Builder {
        private IAdStatusCallback preAdStatusCallback;
        private IAdStatusCallback endAdStatusCallback;
        private IAdStatusCallback midAdStatusCallback;
        private IAdStatusCallback pauseAdStatusCallback;
        private IPlayingCallback playingCallback;

        private ICarrierSdkCallBack carrierCallBack;
        private IAppInfoProvider outerInfoProvider;

        private PlayerConfig playerConfig;
        /**
         * Defaults match PlayerParam: statistics are sent unless changed, and noStats starts
         * false.
         */
        private boolean isNeedSendStat = true;
        private boolean  noStats;

        public Builder noStats(boolean noStats) {
            this.noStats = noStats;
            return this;
        }

        public Builder isNeedSendStat(boolean isNeedSendStat) {
            this.isNeedSendStat = isNeedSendStat;
            return this;
        }

        /**
         * 统计相关的设置
         */
        // 应用ID
        private String appId;
        /**
         * appId above is required by build, while source, utm and scene go into PlayerConfig
         * unchecked and may stay null.
         */
        private String source;
        private String utm;
        private String scene;

        /**
         * 播放器相关的设置
         */

        // 是否响应网络切换
        private boolean netChangeResponse = true;
        // 是否支持并行处理
        private int parallelProcessing = -1;
        // 屏幕适应类型
        private int screenFitType = -1;
        // view类型
        private int viewType = -1;
        /**
         * A value of -1 in these int fields means the setter was never called; build passes -1 to
         * PlayerConfig unchanged.
         */
        private int codec = -1;
        // 底层播放器类型
        private int playerType = -1;
        // 是否显示logo
        private boolean logoEnable = true;
        //播放器prepare超时时间
        protected long  playerPrepareTimeout = -1;

        /**
         * Both stay 0 if never set; netOvertime is a long field, but its setter accepts only an
         * int.
         */
        private long netOvertime;
        private int retryNum;

        private boolean enableAsyncDNSResolver = false; //是否开启异步dns预拉取

        public Builder setNetChangeResponse(boolean netChangeResponse) {
            this.netChangeResponse = netChangeResponse;
            return this;
        }

        public Builder setParallelProcessing(int parallelProcessing) {
            this.parallelProcessing = parallelProcessing;
            return this;
        }

        public Builder setPlayerPrepareTimeout(long playerPrepareTimeout) {
            this.playerPrepareTimeout = playerPrepareTimeout;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setSource(String source) {
            this.source = source;
            return this;
        }

        public Builder setUtm(String utm) {
            this.utm = utm;
            return this;
        }

        public Builder setScene(String scene) {
            this.scene = scene;
            return this;
        }

        public Builder codec(int codec){
            this.codec = codec;
            return  this;
        }

        public Builder playerType(int playerType){
            this.playerType = playerType;
            return  this;
        }

        public Builder viewType(int viewType){
            this.viewType = viewType;
            return  this;
        }

        public Builder fitType(int fitType){
            this.screenFitType = fitType;
            return  this;
        }

        public Builder setLogoEnable(boolean logoEnable){
            this.logoEnable = logoEnable;
            return this;
        }

        /**
         * The int argument widens into the long field without loss.
         */
        public Builder netOvertime(int overtime){
            netOvertime = overtime;
            return this;
        }

        public Builder retryNum(int retryNum){
            this.retryNum = retryNum;
            return this;
        }


        /**
         * 广告相关的设置
         */
        public Builder preAd(IAdStatusCallback callback) {
            // Calling an ad setter again replaces the earlier callback for that position and does
            // not add a second one.
            this.preAdStatusCallback = callback;
            return this;
        }

        public Builder endAd(IAdStatusCallback callback) {
            this.endAdStatusCallback = callback;
            return this;
        }

        public Builder midAd(IAdStatusCallback callback) {
            this.midAdStatusCallback = callback;
            return this;
        }

        public Builder pauseAd(IAdStatusCallback callback) {
            this.pauseAdStatusCallback = callback;
            return this;
        }

        /**
         * 播放器回调
         */
        public Builder playingCallback(IPlayingCallback callback) {
            this.playingCallback = callback;
            return this;
        }

        /**
         * Stored as given, and PlayerParam.getCarrierCallBack returns it unchanged.
         */
        public Builder carrierCallBack(ICarrierSdkCallBack callback) {
            this.carrierCallBack = callback;
            return this;
        }

        /**
         * 外部数据提供
         */
        public Builder outerInfoProvider(IAppInfoProvider infoProvider) {
            // This provider is the object PlayerParam.getContext asks for a Context, so leaving it
            // out makes getContext return null.
            this.outerInfoProvider = infoProvider;
            return this;
        }

        /**
         * 是否通过异步拉取dns，默认false
         * @param enable  true 通过异步预拉取
         */
        public Builder enableAsyncDNSResolver(boolean enable) {
        	this.enableAsyncDNSResolver = enable;
            return this;
        }

        public PlayerParam build() {
            // TextUtils.isEmpty is true for both null and "", so either one fails here before any
            // global state is written.
            if (TextUtils.isEmpty(appId)){
                throw new IllegalArgumentException("appId empty");
            }
            // Writes the app id to the process-wide GlobalConfig as a side effect of build, before
            // the PlayerParam exists, so a later build with another id replaces it for everyone.
            GlobalConfig.setAppId(appId);
            // Stored in the Builder field because the constructor copies playerConfig from the
            // Builder, not from a parameter.
            playerConfig = new PlayerConfig();
            playerConfig.setNetChangeResponse(netChangeResponse);
            playerConfig.setParallelProcessing(parallelProcessing);
            playerConfig.setScreenFitType(screenFitType);
            playerConfig.setViewType(viewType);
            playerConfig.setCodec(codec);
            playerConfig.setPlayerType(playerType);
            playerConfig.setSource(source);
            playerConfig.setUtm(utm);
            playerConfig.setLogoEnable(logoEnable);
            playerConfig.setScene(scene);
            playerConfig.setNetOvertime(netOvertime);
            playerConfig.setRetryNum(retryNum);
            playerConfig.setPlayerPrepareTimeout(playerPrepareTimeout);
            playerConfig.setEnableAsyncDNSResolver(enableAsyncDNSResolver);
            // Logs every setting in one line through the error-level logger, after all values have
            // been copied into the config.
            LogUtils.error(" PlayerParam: "
                            +" appId: "+appId
                            +" netChangeResponse: "+netChangeResponse
                            +" parallelProcessing: "+parallelProcessing
                            +" screenFitType: "+screenFitType
                            +" viewType: "+viewType
                            +" codec: "+codec
                            +" playerType: "+playerType
                            +" source: "+source
                            +" utm: "+utm
                            +" logoEnable: "+logoEnable
                            +" scene: "+scene
                            +",netOvertime:"+netOvertime
                            +",retryNum:"+retryNum
                            +",playerPrepareTimeout:"+playerPrepareTimeout
                            +",enableAsyncDNSResolver:"+enableAsyncDNSResolver
            );
            // The constructor reads the Builder's fields directly, so playerConfig and the flags
            // must be in place before this call.
            return new PlayerParam(this);
        }
    }
}
