package com.mivaro.oneplayer.control.bridge;

import android.content.Context;
import android.view.ViewGroup;

import java.util.Map;

/**
 * What the embedding app tells the player: its context, ad switches and parents, skip points.
 */
public interface IAppInfoProvider {
    Context getContext();

    int getPreInvalidateReason();

    boolean videoCanPlay();

    Map<String, String> getSnsStatisticsMap();

    boolean skipTitlesAndTrailers();

    boolean disableCarrierCheck();

    boolean preAdEnable();

    boolean midAdEnable();

    boolean pauseAdEnable();

    boolean endAdEnable();

    ViewGroup getPauseAdParent();

    ViewGroup getMidAdParent();

    /**
     * [0] title end, [1] tail start, in ms.
     */
    long[] position();
}
