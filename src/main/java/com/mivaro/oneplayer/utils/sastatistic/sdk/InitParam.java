/*
 * Carries the context, debug flag and app key that SaStatisticWrapper.init receives. All three are
 * fixed in the constructor and exposed only through getters.
 */
package com.mivaro.oneplayer.utils.sastatistic.sdk;

import android.content.Context;

/**
 * Start settings of the player's statistics: prdorsit is the app key.
 */
public class InitParam {

    private final Context context;
    private final boolean debug;
    private final String prdorsit;

    public InitParam(Context context, boolean debug, String prdorsit) {
        this.context = context;
        this.debug = debug;
        this.prdorsit = prdorsit;
    }

    public Context getContext() {
        return context;
    }

    public boolean isDebug() {
        return debug;
    }

    public String getPrdorsit() {
        return prdorsit;
    }
}
