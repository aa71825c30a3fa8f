package com.drabetro.cloud.webres;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;

import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.views.FiveNewsDetailBottomView;
import com.drabetro.cloud.views.ShareDialog;

/**
 * Opens the share panel for a content at the bottom of the screen.
 */
public class ShareHelper {

    public static void share(Context context, NewsDetailEntity entity) {
        if (context instanceof Activity) {
            share((Activity) context, entity, null);
        }
    }

    /**
     * The bottom bar, when the page has one, stays as it is.
     */
    public static void share(Activity activity, NewsDetailEntity entity, FiveNewsDetailBottomView bottomView) {
        ShareDialog dialog = new ShareDialog(activity, 2);
        dialog.setShareData(entity, true, true);
        dialog.initShareView();
        dialog.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
