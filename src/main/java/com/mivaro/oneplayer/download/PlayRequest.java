/*
 * Describes one request for a stream's play URL as a set of public fields filled from a Builder.
 * createBuilder maps a PlayInfo and optional user data onto a Builder and adds fixed download
 * values; the caller then adds a playCallback and calls build. DownloadClient passes the built
 * request to StreamSdkTool.openStream and receives the result through that callback.
 */
package com.mivaro.oneplayer.download;

import android.content.Context;
import android.text.TextUtils;

import com.zalnera.sdk.base.utils.LogUtils;
import com.zalnera.streamingsdk.PPStreamingSDK;
import com.mivaro.oneplayer.commonutils.control.model.PlayInfo;
import com.mivaro.oneplayer.commonutils.setting.SettingConfig;
import com.mivaro.oneplayer.download.StreamSdkTool.UserModel;

public class PlayRequest {

    public String protocol;
    public String vid;
    public String sectionId;
    public String sid;
    public String viewFrom;
    public int ft;
    public String userAgent;
    public int lastFt;
    public boolean vip;
    public boolean loggedIn;
    public String token;
    public String vvid;
    public short port;
    public String[] backupUrls;
    public String ppi;
    public long startTime;
    public int bufferSize;

    public int delayMs;
    public int sourceType;
    public boolean prebuffering;
    public boolean audioMode;
    public int seekTime;
    public String ppType;
    public int cataId;
    public int terminalCategory;
    public Context context;
    public String downloadPath;
    public String downloadFt;
    //回调
    public playCallback callback;


    /**
     * Copies each builder field, including the default -1 for seekTime and cataId when no setter
     * changed them; backupUrls keeps the same array object.
     */
    PlayRequest(Builder builder) {
        this.context = builder.context;
        this.vid = builder.vid;
        this.sectionId = builder.sectionId;
        this.sid = builder.sid;
        this.viewFrom = builder.viewFrom;
        this.ft = builder.ft;
        this.userAgent = builder.userAgent;
        this.lastFt = builder.lastFt;
        this.vip = builder.vip;
        this.loggedIn = builder.loggedIn;
        this.token = builder.token;
        this.vvid = builder.vvid;
        this.port = builder.port;
        this.backupUrls = builder.backupUrls;
        this.ppi = builder.ppi;
        this.startTime = builder.startTime;
        this.sourceType = builder.sourceType;
        this.delayMs = builder.delayMs;
        this.prebuffering = builder.prebuffering;
        this.audioMode = builder.audioMode;
        this.ppType = builder.ppType;
        this.bufferSize = builder.bufferSize;
        this.protocol = builder.protocol;
        this.seekTime = builder.seekTime;
        this.cataId = builder.cataId;
        this.terminalCategory = builder.terminalCategory;
        this.downloadPath = builder.downloadPath;
        this.downloadFt = builder.downloadFt;
        this.callback = builder.callback;
    }

    /**
     * 根据PlayInfo生成一个Builder对象
     * @param playInfo 播放信息
     * @return Builder
     */
    public static Builder createBuilder(Context context, PlayInfo playInfo, UserModel userModel) {
        // A null PlayInfo returns null, and DownloadClient.startDownload then returns without any
        // callback, leaving status at 0.
        if (playInfo == null) return null;
        Builder builder = new Builder();
        builder.setContext(context);
        // One id is chosen, in the order sectionId, vid, sid. The sid fallback is also stored as
        // vid, so with an empty sectionId and vid and a sid of "S", the builder gets vid "S" and
        // no sid.
        if (!TextUtils.isEmpty(playInfo.getSectionId())) {
            builder.setSectionId(playInfo.getSectionId());
        } else if (!TextUtils.isEmpty(playInfo.getVid())) {
            builder.setVid(playInfo.getVid());
        } else {
            builder.setVid(playInfo.getSid());
        }
        builder.setSeekTime(playInfo.getSeekTime());
        builder.setViewFrom(playInfo.getViewFrom());
        int ft = playInfo.getFt();
        // A stored ft of -1 is replaced with the default from SettingConfig; other values pass
        // through unchanged.
        ft = ft == -1 ? SettingConfig.PlayInfo.getDefaultFt(context) : ft;
        builder.setFt(ft);
        builder.setProtocol(playInfo.getProtocol());
        builder.setLastFt(playInfo.getLastFt());
        // Always the download type, the same default that DownloadClient.isValidParam fills in.
        builder.setPpType("phone.android.download");
        // Without user data, the vip, login, token, port and ppi fields keep their defaults, and
        // only a log line records it.
        if (userModel != null) {
            builder.setVip(userModel.vip);
            // Logged in means the user name is not empty.
            builder.setLoggedIn(!TextUtils.isEmpty(userModel.userName));
            builder.setToken(userModel.token);
            // The int port is narrowed to a short, so values above 32767 wrap: 40000 becomes
            // -25536.
            builder.setPort((short) userModel.port);
            builder.setPpi(userModel.ppi);
        } else {
            LogUtils.error("control 用户动态信息userModel未传入");
        }
        builder.setVvid(playInfo.getVvid());
        // sourceType is fixed here, whatever the PlayInfo holds.
        builder.setSourceType(102);
        // This replaces the ft set above, so the built request's ft comes from
        // SettingConfig.PlayInfo.getFt and not from the PlayInfo.
        int configFt = SettingConfig.PlayInfo.getFt(context);
        builder.setFt(configFt);
        builder.setAudioMode(playInfo.isAudioMode());
        return builder;
    }

    public static class Builder {
        public String protocol;
        public int terminalCategory;
        /**
         * seekTime and cataId default to -1; every other field starts at zero, false or null.
         */
        private int seekTime = -1;
        private Context context;
        private String vid;
        private String sectionId;
        private String sid;
        private String viewFrom;
        private int ft;
        private String userAgent;
        private int lastFt;
        private boolean vip;
        private boolean loggedIn;
        private String token;
        private String vvid;
        private short port;
        private String[] backupUrls;
        private String ppi;
        private long startTime;
        private int sourceType;
        private int delayMs;
        private boolean prebuffering;
        private boolean audioMode;
        private String ppType;
        private int bufferSize;
        /**
         * cataId has no setter, so a builder always yields -1 here. sid, downloadPath, downloadFt,
         * backupUrls, bufferSize, delayMs and prebuffering likewise keep their defaults.
         */
        private int cataId = -1;
        private String downloadPath;
        private String downloadFt;

        private playCallback callback;
        /**
         * Setters that return void cannot be chained. DownloadClient sets the callback on a
         * builder from createBuilder before calling build.
         */
        public void setCallback(playCallback callback){
            this.callback = callback;
        }

        public void setVid(String vid) {
            this.vid = vid;
        }

        public void setUserAgent(String userAgent){
            this.userAgent = userAgent;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public void setPpType(String ppType) {
            this.ppType = ppType;
        }

        public Builder setSectionId(String sectionId) {
            this.sectionId = sectionId;
            return this;
        }

        public Builder setProtocol(String protocol) {
            this.protocol = protocol;
            return this;
        }

        public void setSeekTime(int seekTime) {
            this.seekTime = seekTime;
        }

        public Builder setViewFrom(String viewFrom) {
            this.viewFrom = viewFrom;
            return this;
        }

        public Builder setFt(int ft) {
            this.ft = ft;
            return this;
        }

        public Builder setLastFt(int lastFt) {
            this.lastFt = lastFt;
            return this;
        }

        public Builder setVip(boolean vip) {
            this.vip = vip;
            return this;
        }

        public Builder setLoggedIn(boolean loggedIn) {
            this.loggedIn = loggedIn;
            return this;
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public Builder setVvid(String vvid) {
            this.vvid = vvid;
            return this;
        }

        public Builder setPort(short port) {
            this.port = port;
            return this;
        }

        public Builder setPpi(String ppi) {
            this.ppi = ppi;
            return this;
        }

        public Builder setStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public Builder setSourceType(int sourceType) {
            this.sourceType = sourceType;
            return this;
        }

        public Builder setAudioMode(boolean audioMode) {
            this.audioMode = audioMode;
            return this;
        }

        public PlayRequest build() {
            return new PlayRequest(this);
        }
    }

    /**
     * DownloadClient treats a null ResponseInfo, or one with an empty playUrl or playInfo, as an
     * error.
     */
    public interface playCallback{
        void onSuccess(PPStreamingSDK.ResponseInfo responseInfo);
        void onError(String error);
    }
}
