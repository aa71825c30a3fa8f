/*
 * Carries one JavaScript call's id, method name and raw params to the Handler.
 */
package com.netease.youliao.newsfeeds.ui.jsbridge;

/**
 * 用于和js交互的消息实体类
 */
public class JSMessage {
    /**
     * 每次交互的id（用于回调标识）
     */
    public int id;
    /**
     * 方法名
     */
    public String methodName;
    /**
     * 参数信息
     */
    public String params;

    public JSMessage(int id, String methodName, String params) {
        this.id = id;
        this.methodName = methodName;
        this.params = params;
    }
}
