/*
 * The two outcomes a stream-open request reports: an error with its code, or a play URL with its
 * session.
 */
package com.zalnera.unionsdk;

import com.zalnera.unionsdk.streaming.Response;

public interface OnPlayInfoListener {
    void onError(int code, String message, Response response);

    void onSuccess(String url, Response response, PlaybackSession session);
}
