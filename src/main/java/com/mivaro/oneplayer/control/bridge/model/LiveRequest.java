package com.mivaro.oneplayer.control.bridge.model;

/**
 * Live stream of a section.
 */
public class LiveRequest extends BaseRequest {
    public String sectionId;
    public String videoId;
    public String streamFormat;
}
