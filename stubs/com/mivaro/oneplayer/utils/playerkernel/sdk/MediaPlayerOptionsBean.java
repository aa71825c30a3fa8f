package com.mivaro.oneplayer.utils.playerkernel.sdk;

/**
 * Stand-in for the native player kernel's options; -1 leaves a value to the kernel.
 */
public class MediaPlayerOptionsBean {
    public int streamMode;
    public int connectTimeout = -1;
    public int readTimeout = -1;
    public int frameDrop = -1;
    public int maxBuffer = -1;
    public String playerDir;
    public boolean alogEnable;
}
