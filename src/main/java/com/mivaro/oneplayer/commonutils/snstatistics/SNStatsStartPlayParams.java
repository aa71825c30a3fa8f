package com.mivaro.oneplayer.commonutils.snstatistics;

import com.mivaro.oneplayer.commonutils.snstatistics.params.StatsBaseCommonParams;

/**
 * Start-up timing statistics of one play.
 */
public class SNStatsStartPlayParams extends StatsBaseCommonParams {
}
