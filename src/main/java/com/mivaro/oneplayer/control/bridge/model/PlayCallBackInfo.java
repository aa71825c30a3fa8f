package com.mivaro.oneplayer.control.bridge.model;

/**
 * What a start or completion event tells about the video, times in ms.
 */
public class PlayCallBackInfo {
    private final long duration;
    private final long currentPosition;
    private final String url;

    public PlayCallBackInfo(long duration, long currentPosition, String url) {
        this.duration = duration;
        this.currentPosition = currentPosition;
        this.url = url;
    }

    public long getDuration() {
        return duration;
    }

    public long getCurrentPosition() {
        return currentPosition;
    }

    public String getUrl() {
        return url;
    }
}
