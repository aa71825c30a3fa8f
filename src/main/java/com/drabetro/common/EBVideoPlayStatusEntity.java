package com.drabetro.common;

/**
 * Event: something else (e.g. voice recording) needs the sound, so playing video pauses.
 */
public class EBVideoPlayStatusEntity {
    private Object source;

    public EBVideoPlayStatusEntity(Object source) {
        this.source = source;
    }

    public Object getSource() {
        return source;
    }
}
