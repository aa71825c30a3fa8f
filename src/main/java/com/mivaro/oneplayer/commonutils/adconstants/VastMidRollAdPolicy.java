package com.mivaro.oneplayer.commonutils.adconstants;

/**
 * How a mid-roll ad is placed.
 */
public class VastMidRollAdPolicy {
}
