package com.drabetro.cloud.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.nortato.util.ToastUtils2;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Base of the app's screens: onCreate sets the layout of getLayoutId(), then calls initData,
 * initView and afterViewInit in that order.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    protected Activity activity;
    protected ImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        imageLoader = ImageLoader.getInstance();
        setContentView(getLayoutId());
        initData(savedInstanceState);
        initView();
        afterViewInit();
    }

    protected abstract int getLayoutId();

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void initView();

    protected abstract void afterViewInit();

    @Override
    public abstract void onClick(View v);

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    /**
     * Closes the screen with the exit animation of animType (see AnimationUtil: 1 slides out to
     * the right).
     */
    public void finishActi(Activity activity, int animType) {
        activity.finish();
        AnimationUtil.setActivityAnimation(activity, animType);
    }

    public void showToast(int resId) {
        ToastUtils2.showResId(resId);
    }

    public void showToast(String message) {
        ToastUtils2.show(message);
    }

    /** The request's subscriber hears nothing more (null: nothing sent). */
    protected void cancelApiRequest(OpenCmsClient client) {
        if (client != null) {
            client.cancelRequest();
        }
    }
}
