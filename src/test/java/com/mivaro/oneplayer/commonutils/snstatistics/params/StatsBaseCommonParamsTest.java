/*
 * Checks that resetData, as at the start of a new session, sets both heartbeat times (play time
 * and ad play time) back to zero after they were set to 60000 and 15000.
 */
package com.mivaro.oneplayer.commonutils.snstatistics.params;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StatsBaseCommonParamsTest {
    @Test
    public void aNewSessionStartsBothHeartbeatTimesAtZero() {
        StatsBaseCommonParams params = new StatsBaseCommonParams();
        params.setHbPlayTime(60000);
        params.setHbAdPlayTime(15000);
        params.resetData();
        assertEquals(0, params.getHbPlayTime());
        assertEquals(0, params.getHbAdPlayTime());
    }
}
