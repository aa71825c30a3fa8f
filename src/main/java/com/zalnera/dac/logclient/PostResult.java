package com.zalnera.dac.logclient;

/**
 * A log record to POST: where, and the form body.
 */
public class PostResult {
    public final String url;
    public final String body;

    public PostResult(String url, String body) {
        this.url = url;
        this.body = body;
    }
}
