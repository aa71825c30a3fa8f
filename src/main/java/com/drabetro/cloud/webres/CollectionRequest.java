package com.drabetro.cloud.webres;

import android.content.Context;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.Collection;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

/**
 * The member's collection (favourites) of a content on the CMS; every answer is a Collection.
 * The CMS keys a collection by member and content id only, so the callers' site/app/url
 * arguments are not sent.
 */
public class CollectionRequest {

    public static void checkCollected(String memberId, String siteId, int appId, String contentId, String url,
                                      CmsSubscriber subscriber) {
        CTMediaCloudRequest.getInstance().checkCollection(memberId, contentId, Collection.class, subscriber);
    }

    public static void addCollection(Context context, NewItem item, CmsSubscriber subscriber) {
        CTMediaCloudRequest.getInstance().addCollection(AccountUtils.getMemberId(context), item.getContentid(),
                Collection.class, subscriber);
    }

    public static void cancelCollection(String memberId, String siteId, int appId, String contentId, String url,
                                        CmsSubscriber subscriber) {
        CTMediaCloudRequest.getInstance().cancelCollection(memberId, contentId, Collection.class, subscriber);
    }
}
