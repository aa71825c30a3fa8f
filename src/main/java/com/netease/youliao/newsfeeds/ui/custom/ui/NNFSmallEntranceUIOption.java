/*
 * Style defaults for the small entrance titles: spacing, font size and color.
 */
package com.netease.youliao.newsfeeds.ui.custom.ui;

import com.netease.youliao.newsfeeds.ui.custom.CustomOption;

public class NNFSmallEntranceUIOption implements CustomOption {
    /**
     * Gap between two titles, px.
     */
    public int lineSpace = 10;
    /**
     * sp.
     */
    public float titleFontSize = 14;
    /**
     * A hex string in #RRGGBB form.
     */
    public String titleColor = "#333333";
}
