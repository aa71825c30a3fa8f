package com.mivaro.oneplayer.commonutils.snstatistics;

import com.mivaro.oneplayer.commonutils.snstatistics.params.StatsOtherParams;

import java.util.Map;

/**
 * Play statistics of one session, with the caller's extra heartbeat fields.
 */
public class SNStatsPlayParams extends StatsOtherParams {
    private Map<String, String> hbExtMap;

    public Map<String, String> getHbExtMap() {
        return hbExtMap;
    }

    public void setHbExtMap(Map<String, String> hbExtMap) {
        this.hbExtMap = hbExtMap;
    }
}
