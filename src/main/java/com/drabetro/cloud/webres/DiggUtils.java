package com.drabetro.cloud.webres;

import android.content.Context;

import com.drabetro.cloud.dao.BaseDao;
import com.drabetro.cloud.entities.ZanData;

/**
 * Whether the user already praised a content: the local ZanData records saved at each praise.
 */
public class DiggUtils {

    public static boolean isDiggedByUrl(Context context, BaseDao<ZanData> dao, String url) {
        return dao.exists(ZanData.class, new String[]{"url"}, new String[]{url});
    }

    public static boolean isDigged(Context context, BaseDao<ZanData> dao, String contentId, String siteId) {
        return dao.exists(ZanData.class, new String[]{"contentId", "siteId"}, new String[]{contentId, siteId});
    }
}
