/*
 * Mutable holder for the play options shared by VodRequest, LiveRequest, UrlPlayRequest and
 * LocalSegmentRequest. The caller sets it field by field before a play.
 */
package com.mivaro.oneplayer.control.bridge.model;

/**
 * Fields shared by every play request; -1 means "not chosen".
 */
public class BaseRequest {
    public boolean isAudio;
    /**
     * ft, lastSelectFt, cataId and downloadFt start at -1. The other ints start at 0, the booleans
     * at false and the strings at null.
     */
    public int ft = -1;
    public int seekTo;
    public int lastSelectFt = -1;
    public String viewFrom;
    public int tokenId;
    public int cataId = -1;
    public boolean needPay;
    public String programNature;
    public long beginTime;
    public long endTime;
    public String source;
    public boolean keepLastFrame;
    public boolean fromCarrier;
    public int sourceType;
    public int terminalCategory;
    public boolean isLowDelay;
    public boolean prebuffering;
    public boolean isstartedp2psdk;
    public String playProtocol;
    public String downloadPath;
    public int downloadFt = -1;
    public int streamMode;
}
