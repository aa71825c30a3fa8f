package com.mivaro.oneplayer.control.bridge.model;

/**
 * On-demand video by vid (or sid).
 */
public class VodRequest extends BaseRequest {
    public String vid;
    public String sid;
}
