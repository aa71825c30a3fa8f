package com.drabetro.cloud.webres;

import android.content.Context;
import android.text.TextUtils;

import com.nortato.util.ToastUtils2;

/**
 * A comment-service error (code -1) that carries the service's own message: it is shown as is.
 */
public class CyanErrorHandler {

    /** Throws IllegalArgumentException when there is no message to show; the caller handles it then. */
    public static void handle(Context context, String errorMsg) {
        if (TextUtils.isEmpty(errorMsg)) {
            throw new IllegalArgumentException("no message");
        }
        ToastUtils2.show(errorMsg);
    }
}
