package com.zalnera.dac.logclient;

import java.nio.charset.StandardCharsets;

/**
 * The log sources: each has its collector URL (under the setting pp.base.url, default this
 * machine; a %s in it takes the generator's args) and the key its records are mixed with.
 */
public enum DataLogSource {
    /** Playback records. */
    PLAY("dac/play?", "play-log");

    private final String path;
    private final byte[] key;

    DataLogSource(String path, String key) {
        this.path = path;
        this.key = key.getBytes(StandardCharsets.UTF_8);
    }

    public String getBaseUrl() {
        return System.getProperty("pp.base.url", "http://localhost:8092/") + path;
    }

    public byte[] getKeyBytes() {
        return key;
    }
}
