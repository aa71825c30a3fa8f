/*
 * Configures an ad manager: on/off switch, listener and display container.
 */
package com.zalnera.sdk.pplibrary.mobile.ad;

public interface IAdManager {
    void setAdEnable(boolean enable);

    void setAdListener(AdListener adListener);

    void setAdContainer(AdContainer container);
}
