/*
 * Turns a clicked push into a news item and opens its detail page. It builds a NewItem from the
 * push entity's fields and hands it to ActivityUtils.startNewsDetailActivity with the receiver's
 * context.
 */
package com.drabetro.cloud.service.drabetro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.PushNotificationEntity;

/**
 * Opens the item of a clicked push, sent by PushDispatcher under the key "pushnotification".
 */
public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PushNotificationEntity push = (PushNotificationEntity) intent.getSerializableExtra("pushnotification");
        // With no entity under the key, nothing is opened.
        if (push == null) {
            return;
        }
        // Only title, appid, contentid, siteid and url are copied; every other field of the new
        // item keeps its default.
        NewItem item = new NewItem();
        item.setTitle(push.getTitle());
        item.setAppid(push.getAppid());
        item.setContentid(push.getContentid());
        item.setSiteid(push.getSiteid());
        item.setUrl(push.getUrl());
        ActivityUtils.startNewsDetailActivity(context, item);
    }
}
