/*
 * Mutable holder of one play request: plain fields with setters, and getters for some of them. It
 * does no validation or derivation, so each getter returns exactly what its setter last received.
 * Fields never set keep Java defaults (0, false, null), except ft, lastFt and downloadFt, which
 * start at -1. Nothing is synchronized, so a writer on one thread and a reader on another need
 * outside ordering.
 */
package com.mivaro.oneplayer.commonutils.control.model;

/**
 * One play as the control sees it: what to play (url, playlist, vid/sid or live section), how,
 * and the play string it resolved to.
 */
public class PlayInfo {
    private boolean audioMode;
    /**
     * Starts at -1 instead of 0, so getFt returns -1 until setFt is called, and readers must
     * handle -1 apart from 0.
     */
    private int ft = -1;
    private int seekTime;
    /**
     * Also -1 until set. It is separate from ft, so setFt never updates it; a caller that wants
     * the previous value kept must copy it here before changing ft.
     */
    private int lastFt = -1;
    private String viewFrom;
    private int tokenId;
    private int cataId;
    private boolean needPay;
    private String programNature;
    private long beginTime;
    private long endTime;
    private String source;
    private boolean keepLastFrame;
    private boolean fromCarrier;
    private int sourceType;
    private int terminalCategory;
    private boolean lowDelay;
    private boolean prebuffering;
    private boolean startedp2psdk;
    private String playProtocol;
    private String downloadPath;
    /**
     * Likewise -1 until setDownloadFt is called, and independent of ft.
     */
    private int downloadFt = -1;
    private int streamMode;
    /**
     * Nothing here keeps url, playlist, vid/sid and sectionId mutually exclusive: all can be set
     * at once, and each getter returns its own field.
     */
    private String url;
    private String vid;
    private String sid;
    private boolean live;
    private String sectionId;
    private String streamFormat;
    private String playlist;
    private boolean apiModEnable;
    /**
     * Stored as given: the setter does not clamp to 0-100, so passing 150 reads back as 150.
     */
    private int mainVideoBufferPercentage;
    /**
     * Holds whatever string the caller stores; it is not computed from url or any other field
     * here.
     */
    private String playStr;
    private String vvid;

    public boolean isAudioMode() {
        return audioMode;
    }

    public void setAudioMode(boolean audioMode) {
        this.audioMode = audioMode;
    }

    public int getFt() {
        return ft;
    }

    public void setFt(int ft) {
        this.ft = ft;
    }

    public int getSeekTime() {
        return seekTime;
    }

    public void setSeekTime(int seekTime) {
        this.seekTime = seekTime;
    }

    public int getLastFt() {
        return lastFt;
    }

    public void setLastFt(int lastFt) {
        this.lastFt = lastFt;
    }

    public String getViewFrom() {
        return viewFrom;
    }

    public void setViewFrom(String viewFrom) {
        this.viewFrom = viewFrom;
    }

    public void setTokenId(int tokenId) {
        this.tokenId = tokenId;
    }

    public void setCataId(int cataId) {
        this.cataId = cataId;
    }

    public void setNeedPay(boolean needPay) {
        this.needPay = needPay;
    }

    public void setProgramNature(String programNature) {
        this.programNature = programNature;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setKeepLastFrame(boolean keepLastFrame) {
        this.keepLastFrame = keepLastFrame;
    }

    public void setFromCarrier(boolean fromCarrier) {
        this.fromCarrier = fromCarrier;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setTerminalCategory(int terminalCategory) {
        this.terminalCategory = terminalCategory;
    }

    public void setLowDelay(boolean lowDelay) {
        this.lowDelay = lowDelay;
    }

    public boolean isPrebuffering() {
        return prebuffering;
    }

    public void setPrebuffering(boolean prebuffering) {
        this.prebuffering = prebuffering;
    }

    public void setstartedp2psdk(boolean startedp2psdk) {
        this.startedp2psdk = startedp2psdk;
    }

    /**
     * The protocol set through setPlayProtocol.
     */
    public String getProtocol() {
        return playProtocol;
    }

    public void setPlayProtocol(String playProtocol) {
        this.playProtocol = playProtocol;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public int getDownloadFt() {
        return downloadFt;
    }

    public void setDownloadFt(int downloadFt) {
        this.downloadFt = downloadFt;
    }

    public int getStreamMode() {
        return streamMode;
    }

    public void setStreamMode(int streamMode) {
        this.streamMode = streamMode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getStreamFormat() {
        return streamFormat;
    }

    public void setStreamFormat(String streamFormat) {
        this.streamFormat = streamFormat;
    }

    public String getPlaylist() {
        return playlist;
    }

    public void setPlaylist(String playlist) {
        this.playlist = playlist;
    }

    public void setApiModEnable(boolean apiModEnable) {
        this.apiModEnable = apiModEnable;
    }

    public int getMainVideoBufferPercentage() {
        return mainVideoBufferPercentage;
    }

    public void setMainVideoBufferPercentage(int mainVideoBufferPercentage) {
        this.mainVideoBufferPercentage = mainVideoBufferPercentage;
    }

    public String getPlayStr() {
        return playStr;
    }

    public void setPlayStr(String playStr) {
        this.playStr = playStr;
    }

    public String getVvid() {
        return vvid;
    }

    public void setVvid(String vvid) {
        this.vvid = vvid;
    }
}
