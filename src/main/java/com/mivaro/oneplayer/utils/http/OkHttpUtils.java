package com.mivaro.oneplayer.utils.http;

import okhttp3.Response;

/**
 * OkHttp helpers.
 */
public class OkHttpUtils {

    /**
     * Closes the response and its body; null is allowed.
     */
    public static void close(Response response) {
        if (response != null) {
            response.close();
        }
    }
}
