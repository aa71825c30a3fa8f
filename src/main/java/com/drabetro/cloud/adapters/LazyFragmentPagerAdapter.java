/*
 * Drives a ViewPager with fragments tagged by container id and position, sharing one lazily begun
 * FragmentTransaction across the pager's callbacks. instantiateItem only re-attaches a fragment
 * that already exists and returns the Integer position as the page key. setPrimaryItem adds the
 * fragment from getItem the first time its page is current. destroyItem detaches rather than
 * removes, so the fragment stays in the manager for later reattachment. finishUpdate commits
 * whatever is pending synchronously.
 */
package com.drabetro.cloud.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment pager that creates (adds) a page's fragment only when that page becomes current;
 * pages the user never opens are never created. The page object is its position.
 */
public abstract class LazyFragmentPagerAdapter extends PagerAdapter {

    private final FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private int containerId;

    public LazyFragmentPagerAdapter(FragmentManager fm) {
        this.fragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // containerId is recorded here, before tag() is used, because every tag embeds it; for
        // example, page 2 in container 7 is "lazy:7:2".
        containerId = container.getId();
        Fragment fragment = fragmentManager.findFragmentByTag(tag(position));
        if (fragment != null) {
            transaction().attach(fragment);
        }
        return position;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        if (fragmentManager.findFragmentByTag(tag(position)) == null) {
            // committed at once, so the page view is laid out in this populate pass
            transaction().add(containerId, getItem(position), tag(position));
            finishUpdate(container);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag(position));
        if (fragment != null) {
            transaction().detach(fragment);
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            // The transaction is committed immediately and without a state-saved check, then
            // dropped so the next callback begins a fresh one.
            transaction.commitNowAllowingStateLoss();
            transaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page whose fragment has not been added matches no view, so the pager shows nothing
        // there until setPrimaryItem adds it.
        Fragment fragment = fragmentManager.findFragmentByTag(tag((Integer) object));
        return fragment != null && fragment.getView() == view;
    }

    private FragmentTransaction transaction() {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        return transaction;
    }

    private String tag(int position) {
        return "lazy:" + containerId + ":" + position;
    }
}
