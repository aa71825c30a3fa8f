package com.drabetro.cloud.webres;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.drabetro.cloud.activities.LinkActivity;

/**
 * Opens a service of the service hall: a local screen (from = its activity class name) or the page
 * at from in LinkActivity. Both get the extras title and pageSource.
 */
public class ServiceLauncher {

    public static void launch(Activity activity, String title, String from, boolean isLocal, String pageSource) {
        if (TextUtils.isEmpty(from)) {
            return;
        }
        Intent intent = isLocal ? new Intent().setClassName(activity, from)
                : new Intent(activity, LinkActivity.class).putExtra("url", from);
        intent.putExtra("title", title).putExtra("pageSource", pageSource);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // a local screen this build doesn't have: nothing opens
        }
    }
}
