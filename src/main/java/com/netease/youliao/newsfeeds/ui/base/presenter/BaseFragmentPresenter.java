/*
 * Presenter base holding the view it drives, given at construction.
 */
package com.netease.youliao.newsfeeds.ui.base.presenter;

public abstract class BaseFragmentPresenter<V> {

    protected V mContactView;

    public BaseFragmentPresenter(V contactView) {
        mContactView = contactView;
    }
}
