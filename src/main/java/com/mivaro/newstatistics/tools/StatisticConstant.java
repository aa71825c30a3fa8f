package com.mivaro.newstatistics.tools;

public class StatisticConstant {

    /**
     * Kinds of recorded data; SaStatisticManager maps the codes 1-23 onto them in this order.
     */
    public enum DataType {
        ONRESUME, ONPAUSE, CLICK, SERACH, REGISTER, HOTPICTURE, COOKIE, GOODS, STOCK, EXPOSURE,
        SHOPPINGCART, ORDER, PAY, CUSTOMEEVENT, PLAY, PLAYONLINE, APPSTART, APPSTARTTIME,
        APPENDTIME, PAGEIN, LOGIN, PUSH, HEARTBEAT
    }
}
