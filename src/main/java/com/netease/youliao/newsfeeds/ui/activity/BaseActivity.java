package com.netease.youliao.newsfeeds.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.netease.youliao.newsfeeds.ui.R;
import com.netease.youliao.newsfeeds.ui.base.contract.BaseContractView;

/**
 * Base of the SDK's screens: at most two stay open (LocalActivityManager), and the presenter is
 * made once the subclass has built its views.
 */
public abstract class BaseActivity<P> extends Activity implements BaseContractView {

    protected P mPresenter;

    protected abstract void initPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalActivityManager.getInstance().pushActivity(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initPresenter();
    }

    @Override
    protected void onDestroy() {
        LocalActivityManager.getInstance().popActivity(this);
        super.onDestroy();
    }

    @Override
    public void showErrorView(boolean show) {
        if (show) {
            Toast.makeText(this, R.string.nnf_load_error, Toast.LENGTH_SHORT).show();
        }
    }
}
