package com.mivaro.oneplayer.control.bridge.model;

/**
 * Replies of the stream SDK.
 */
public class SreamModel {

    /**
     * An opened stream: its play URL and the raw play info.
     */
    public static class MipStreamData {
        public String url;
        public String playInfo;
    }
}
