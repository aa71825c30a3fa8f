/*
 * Requests a news item's detail from the CMS by content id, site id and the current member id, and
 * passes the result to a callback given with each call. The single shared instance has no fields,
 * so requests running at once don't share state.
 */
package com.drabetro.cloud.webres;

import android.app.Activity;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

/**
 * Loads the detail of a news item from the CMS for a detail page.
 */
public class NewsDetailLoader {

    private static final NewsDetailLoader INSTANCE = new NewsDetailLoader();

    public interface DetailCallback {
        void onSuccess(NewsDetailEntity entity);

        void onFailure(String message);
    }

    public static NewsDetailLoader getInstance() {
        return INSTANCE;
    }

    /**
     * The answer reaches the callback on the main thread, unless the page has closed meanwhile.
     */
    public void requestDetail(final Activity activity, final NewItem item, final DetailCallback callback) {
        CTMediaCloudRequest.getInstance().requestNewsDetail(item.getContentid(), item.getSiteid(),
                AccountUtils.getMemberId(activity), NewsDetailEntity.class, new CmsSubscriber<NewsDetailEntity>(activity) {
                    @Override
                    public void onSuccess(NewsDetailEntity entity) {
                        // Success and failure both check isFinishing(), so a page that is already
                        // closing gets neither callback.
                        if (!activity.isFinishing()) {
                            callback.onSuccess(entity);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        if (!activity.isFinishing()) {
                            callback.onFailure(message);
                        }
                    }
                });
    }
}
