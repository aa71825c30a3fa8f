package com.netease.youliao.newsfeeds.ui.custom;

/**
 * Marks the option beans a host can override per entrance.
 */
public interface CustomOption {
}
