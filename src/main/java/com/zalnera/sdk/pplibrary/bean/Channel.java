package com.zalnera.sdk.pplibrary.bean;

/**
 * The channel-status answer; its requests go out signed.
 */
public class Channel {
    public String channel;
    public boolean prohibited;
}
