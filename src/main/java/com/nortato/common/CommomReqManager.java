package com.nortato.common;

import com.nortato.push.hms.HmsTokenUploader;

/**
 * Requests the app repeats when the member changes.
 */
public class CommomReqManager {

    private static CommomReqManager instance;

    public static synchronized CommomReqManager getInstance() {
        if (instance == null) {
            instance = new CommomReqManager();
        }
        return instance;
    }

    /** The push token is sent again, now with the member's id. */
    public void onLoginSuccess() {
        HmsTokenUploader.getInstance().uploadToken();
    }
}
