package com.nortato.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.drabetro.cloud.views.LoadingView;

/**
 * Base of pages that set their own content (e.g. through data binding) in initViews: onCreate
 * calls initViews, then initListeners.
 */
public abstract class XBaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initListeners();
    }

    public abstract int getContentLayoutId();

    public abstract void initViews();

    public abstract void initListeners();

    /**
     * Closes the page, sliding it out to the right.
     */
    public void closePage() {
        finish();
        AnimationUtil.setActivityAnimation(this, 1);
    }

    /**
     * The page's loading overlay; null for pages without one.
     */
    public LoadingView getLoadingView() {
        return null;
    }
}
