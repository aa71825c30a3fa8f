/*
 * Bean describing the played source, which IPlayerCallBack passes in onStarted and onCompletion.
 * It carries identity (cid, url, live flag), decoder and player type, and progress. It only stores
 * values, and each getter returns what its setter last received.
 */
package com.mivaro.oneplayer.commonutils.control.model;

/**
 * The source being played, as the start and completion events report it.
 */
public class PlaySource {
    private String cid;
    private boolean live;
    private String url;
    private int decodeType;
    private int playerType;
    /**
     * No unit is fixed here for position or duration. The setters store whatever the reporter
     * passes, and nothing keeps currentPosition at or below duration.
     */
    private long currentPosition;
    private long duration;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getDecodeType() {
        return decodeType;
    }

    public void setDecodeType(int decodeType) {
        this.decodeType = decodeType;
    }

    public int getPlayerType() {
        return playerType;
    }

    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    public long getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(long currentPosition) {
        this.currentPosition = currentPosition;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
