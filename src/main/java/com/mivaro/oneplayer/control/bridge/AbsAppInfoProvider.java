package com.mivaro.oneplayer.control.bridge;

/**
 * Provider base with the defaults: start at 0, no end ad, no skip points.
 */
public abstract class AbsAppInfoProvider implements IAppInfoProvider {
    public long getStartPlayPosition() {
        return 0;
    }

    @Override
    public boolean endAdEnable() {
        return false;
    }

    @Override
    public long[] position() {
        return null;
    }
}
