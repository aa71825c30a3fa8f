package com.drabetro.cloud.listener;

/**
 * A tap on a slide of a banner.
 */
public interface OnSlideClickListener {
    void onSlideClick(int position);
}
