/*
 * Read-only queries about the current play that the bridge exposes: statistics objects, play
 * string, VVID, ft, state, scale mode, buffering, and live position and delay.
 */
package com.mivaro.oneplayer.control.bridge;

import com.mivaro.oneplayer.commonutils.snstatistics.SNStatsPlayParams;
import com.mivaro.oneplayer.commonutils.snstatistics.SNStatsStartPlayParams;

/**
 * Read-only player state of the bridge.
 */
public interface IInfoProvider {
    SNStatsPlayParams getPlayStats();
    SNStatsStartPlayParams getStartPlayStats();
    String getPlayerStr();
    String getVVID();
    boolean isSeamlessBitstreamChange();
    float getDownLoadSpeed();
    int getCurrentFt();
    int getCurrentState();
    int getScaleMode();
    long getBufferPercentage();
    long getLiveCurrentPosition();
    long getLiveDelay();
}
