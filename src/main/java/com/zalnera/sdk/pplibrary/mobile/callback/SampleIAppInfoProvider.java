/*
 * Base adapter for the player's app-info questions, returning fixed answers and holding no state,
 * for subclasses to override one by one.
 */
package com.zalnera.sdk.pplibrary.mobile.callback;

import android.content.Context;
import android.view.ViewGroup;

import com.mivaro.oneplayer.control.bridge.AbsAppInfoProvider;

import java.util.Map;

/**
 * A provider with every answer at its default: no context, playable, no skipping, no ads, carrier
 * check on. Callers override what they know.
 */
public class SampleIAppInfoProvider extends AbsAppInfoProvider {
    @Override
    public Context getContext() {
        return null;
    }

    @Override
    public int getPreInvalidateReason() {
        return 0;
    }

    @Override
    public boolean videoCanPlay() {
        return true;
    }

    @Override
    public Map<String, String> getSnsStatisticsMap() {
        // The default for the statistics map is null rather than an empty map.
        return null;
    }

    @Override
    public boolean skipTitlesAndTrailers() {
        return false;
    }

    @Override
    public boolean disableCarrierCheck() {
        return false;
    }

    /**
     * All three ad switches return false and both ad parent getters return null, so the answers
     * agree: no ad is enabled and no parent is given.
     */
    @Override
    public boolean preAdEnable() {
        return false;
    }

    @Override
    public boolean midAdEnable() {
        return false;
    }

    @Override
    public boolean pauseAdEnable() {
        return false;
    }

    @Override
    public ViewGroup getPauseAdParent() {
        return null;
    }

    @Override
    public ViewGroup getMidAdParent() {
        return null;
    }
}
