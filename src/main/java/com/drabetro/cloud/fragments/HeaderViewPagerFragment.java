package com.drabetro.cloud.fragments;

import com.drabetro.cloud.base.BaseFragment;

/**
 * A tab page under PlayActivity's video.
 */
public abstract class HeaderViewPagerFragment extends BaseFragment {
}
