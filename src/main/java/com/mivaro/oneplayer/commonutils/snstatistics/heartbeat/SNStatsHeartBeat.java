package com.mivaro.oneplayer.commonutils.snstatistics.heartbeat;

import com.mivaro.oneplayer.commonutils.snstatistics.SNStatsPlayParams;
import com.mivaro.oneplayer.utils.log.LogUtils;

/**
 * Playback heartbeat events. No statistics host is wired to the player, so an event is logged.
 */
public class SNStatsHeartBeat {

    public static void onEvent(String eventName, SNStatsPlayParams params) {
        LogUtils.info("heartbeat " + eventName + " " + params.getHbExtMap());
    }
}
