package com.drabetro.cloud.officialaccount.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.drabetro.cloud.officialaccount.fragment.NewPublicPlatformFragment;

import java.util.List;

/**
 * The area pages of the official-account channel, over the caller's list, which it changes in
 * place: every page is rebuilt after notifyDataSetChanged.
 */
public class PlatformOutPagerAdapter extends FragmentStatePagerAdapter {

    private final List<NewPublicPlatformFragment> fragments;

    public PlatformOutPagerAdapter(FragmentManager fm, List<NewPublicPlatformFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
