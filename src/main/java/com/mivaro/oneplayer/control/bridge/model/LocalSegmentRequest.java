package com.mivaro.oneplayer.control.bridge.model;

/**
 * Local segments, given as the path of their playlist.
 */
public class LocalSegmentRequest extends BaseRequest {
    public String playlist;
}
