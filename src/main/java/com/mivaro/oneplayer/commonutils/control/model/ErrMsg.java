/*
 * Immutable error record: the constructor sets all four values once and the getters only read them
 * back, so an instance reaches every listener unchanged.
 */
package com.mivaro.oneplayer.commonutils.control.model;

/**
 * One error: code, extra code, source type (1 play URL, 2 player) and text.
 */
public class ErrMsg {
    private final int what;
    private final int extra;
    private final int type;
    private final String errMsg;

    public ErrMsg(int what, int extra, int type, String errMsg) {
        this.what = what;
        this.extra = extra;
        this.type = type;
        this.errMsg = errMsg;
    }

    public int getWhat() {
        return what;
    }

    public int getExtra() {
        return extra;
    }

    public int getType() {
        return type;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
