/*
 * One feedback choice; value is the text shown on its chip.
 */
package com.netease.youliao.newsfeeds.model;

public class NNFeedbackInfo {
    public String value;
}
