/*
 * Holds the latest push token and uploads it through CTMediaCloudRequest together with the member
 * id. onTokenReceived stores the token and starts an upload at once. uploadToken can be called
 * again later to resend the stored token, but it only logs while no token is set. The server's
 * reply is only logged.
 */
package com.nortato.push.hms;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.utils.LogUtils2;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.nortato.util.AppContext;
import com.nortato.util.StringUtils2;

public class HmsTokenUploader {
    private String token;
    private String logPrefix = "HMS: ";

    private static HmsTokenUploader instance;

    public static HmsTokenUploader getInstance() {
        if (instance == null) {
            instance = new HmsTokenUploader();
        }
        return instance;
    }

    public void onTokenReceived(String token) {
        this.token = token;
        LogUtils2.log(logPrefix + "get token:" + token);
        uploadToken();
    }

    public void uploadToken() {
        if (StringUtils2.isEmpty(token)) {
            LogUtils2.log(" hms token is null");
            return;
        }
        // A null member id is sent as an empty string, so the upload still goes out without one.
        String uid = AccountUtils.getMemberId(AppContext.getContext());
        CTMediaCloudRequest.getInstance().uploadHMSToken(token, uid == null ? "" : uid, String.class, new CmsSubscriber(AppContext.getContext()) {
            @Override
            public void onFailure(String error) {
                LogUtils2.log("上传token 失败" + error);
            }

            @Override
            public void onSuccess(Object obj) {
                logUploadSuccess((String) obj);
            }

            public void logUploadSuccess(String text) {
                LogUtils2.log("上传token 成功");
            }
        });
    }
}
