package com.qq.e.ads.cfg;

/**
 * Stand-in for the GDT ad SDK (not served): video ad options; the stand-in has none to set.
 */
public class VideoOption {

    public static class Builder {
        public VideoOption build() {
            return new VideoOption();
        }
    }
}
