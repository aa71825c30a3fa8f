/*
 * Adds a string map of outside extras to the base timing stats; entries merge across calls, and
 * resetData drops the map along with the base fields.
 */
package com.mivaro.oneplayer.commonutils.snstatistics.params;

import java.util.Map;

public class StatsOtherParams extends StatsBaseCommonParams {

    private Map<String, String> fromOutExtMap;
  
    public Map<String, String> getFromOutExtMap() {
        return fromOutExtMap;
    }

    public void setFromOutExtMap(Map<String, String> outExtMap) {
        // The first map passed is kept by reference, and later calls copy their entries into that
        // same map, so on a duplicate key the newer value wins.
        if (fromOutExtMap == null) {
            this.fromOutExtMap = outExtMap;
        } else {
            this.fromOutExtMap.putAll(outExtMap);
        }
    }

    @Override
    void resetData() {
        super.resetData();
        fromOutExtMap = null;
    }
}
