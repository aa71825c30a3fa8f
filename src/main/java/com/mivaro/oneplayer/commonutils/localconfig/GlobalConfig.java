/*
 * Holds the statistics identity used by the player. PlayerConfig owns one instance and forwards
 * its setSource, setUtm and setScene calls to it.
 */
package com.mivaro.oneplayer.commonutils.localconfig;

/**
 * Process-wide statistics identity: the app id, plus the source, utm and scene of a config.
 */
public class GlobalConfig {
    /**
     * Static, unlike the three fields below, so setAppId changes it for every instance and caller
     * in the process.
     */
    private static String appId;
    private String source;
    private String utm;
    private String scene;

    public static void setAppId(String id) {
        appId = id;
    }

    public static String getAppId() {
        return appId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getUtm() {
        return utm;
    }

    public void setUtm(String utm) {
        this.utm = utm;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }
}
