package com.drabetro.cloud.readstate;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.wondertek.cj_yun.R;

/**
 * Which items the user has opened, kept by key in the preferences "read_state".
 */
public class ReadStateHelper {

    static final String PREFS = "read_state";

    /**
     * Remembers the key as read and greys the title (R.id.title) of the item's view at once.
     */
    public static void markAsRead(Activity activity, View itemView, String key) {
        activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(key, true).apply();
        TextView title = itemView == null ? null : (TextView) itemView.findViewById(R.id.title);
        if (title != null) {
            title.setTextColor(ContextCompat.getColor(activity, R.color.color_909090));
        }
    }

    public static boolean isRead(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(key, false);
    }
}
