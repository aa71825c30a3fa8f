package com.mivaro.oneplayer.control.bridge.model;

/**
 * A play URL or local file given directly.
 */
public class UrlPlayRequest extends BaseRequest {
    public String url;
}
