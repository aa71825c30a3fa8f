/*
 * Declares two no-argument hooks named for before and after exit.
 */
package com.netease.youliao.newsfeeds.ui.core.gallery.contract;

public interface ExitCallBack {
    void handleBeforeExit();

    void handleAfterExit();
}
