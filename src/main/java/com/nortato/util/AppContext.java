package com.nortato.util;

import android.content.Context;

/**
 * The application context for code that has none at hand. The application sets it first thing
 * in onCreate.
 */
public final class AppContext {
    private static Context context;

    public static void setContext(Context context) {
        AppContext.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
