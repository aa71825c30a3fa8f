/*
 * Turns a push payload string into a PushNotificationEntity and delivers it as an explicit
 * broadcast to NotificationReceiver. handleIntent pulls the payload from an intent's "n_extras"
 * string extra and passes it to dispatchPush, which does the parsing and sending. Callers may also
 * call dispatchPush directly with a raw string. Empty or null payloads and null intents are only
 * logged.
 */
package com.nortato.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.drabetro.cloud.entities.PushNotificationEntity;
import com.drabetro.cloud.service.drabetro.NotificationReceiver;
import com.drabetro.cloud.utils.LogUtils2;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.nortato.util.StringUtils2;

public class PushDispatcher {

    private boolean initialized = false;
    private static PushDispatcher instance;


    public static PushDispatcher getInstance() {
        if (instance == null) {
            instance = new PushDispatcher();
        }
        return instance;
    }


    /**
     * Parse and send errors are caught and printed, so a malformed payload sends nothing instead
     * of throwing to the caller.
     */
    public void dispatchPush(String pushContent, Context mContext) {
        if (!StringUtils2.isEmpty(pushContent)) {
            LogUtils2.log("推送消息内容 ：" + pushContent);
            try {
                PushNotificationEntity pushNotificationEntity = FastJsonTools.createJsonBean(pushContent, PushNotificationEntity.class);
                if (pushNotificationEntity != null) {
                    // The action is the app's package name, and the component is set explicitly so
                    // the entity under "pushnotification" goes to NotificationReceiver.
                    Intent intent = new Intent(mContext.getPackageName());
                    intent.putExtra("pushnotification", pushNotificationEntity);
                    intent.setComponent(new ComponentName(mContext, NotificationReceiver.class));
                    mContext.sendBroadcast(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        } else {
            LogUtils2.log("推送消息 ： " + null);
        }
    }


    public void handleIntent(Intent intent, Context mContext) {
        if (intent != null) {
            String pushContent = intent.getStringExtra("n_extras");
            dispatchPush(pushContent, mContext);

        } else {
            LogUtils2.log("推送传递 ： " + intent);
        }
    }
}
