/*
 * Fragment base that creates its presenter in onCreate, before any view is made, and leaves
 * refresh to subclasses.
 */
package com.netease.youliao.newsfeeds.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class BaseBlankFragment<P> extends Fragment {

    protected P mPresenter;

    protected abstract void initPresenter();

    /**
     * Loads the content again (tap on the error view).
     */
    protected abstract void refresh();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so mPresenter is set before onCreateView.
        initPresenter();
    }
}
