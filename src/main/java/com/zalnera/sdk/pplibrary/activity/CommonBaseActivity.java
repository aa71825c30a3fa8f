/*
 * Base activity that puts every subclass layout inside a shared frame holding a content container
 * and a loading overlay. The setContentView overrides inflate or add views into that container and
 * scale them through SizeUtil, unless isNeedScale returns false. The loading overlay and the error
 * dialog are mutually exclusive, because each show method first calls cancelDialog. The activity
 * also registers as a network listener for its lifetime, and disposes every Rx subscription added
 * through addDisposable when it is destroyed.
 */
package com.zalnera.sdk.pplibrary.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalnera.sdk.pplibrary.R;
import com.zalnera.sdk.pplibrary.common.PpSdkConfig;
import com.zalnera.sdk.pplibrary.initdata.NetworkReceiver;
import com.zalnera.sdk.pplibrary.utils.SizeUtil;
import com.zalnera.sdk.pplibrary.utils.TLog;
import com.zalnera.sdk.pplibrary.view.CommonDialog;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 所有activity基类
 */
public abstract class CommonBaseActivity extends AppCompatActivity implements NetworkReceiver.NetworkListener {
    /**
     * Uses the runtime subclass name, so log tags identify the concrete screen.
     */
    protected final String TAG = getClass().getSimpleName();

    /**
     * Created lazily by the first showError and reused after that.
     */
    private CommonDialog mError;
    private RelativeLayout mLoading;
    private RelativeLayout mContent;

    /**
     * Disposed in onDestroy; by RxJava's rules, anything added after that is disposed straight
     * away.
     */
    protected CompositeDisposable mDisposable = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON//保持屏幕长亮
        );
        // Cleared window background; the loading overlay sets its own background in showLoading.
        getWindow().setBackgroundDrawable(null);
        // Calls super directly because the overrides below inflate into mContent, which is still
        // null at this point.
        super.setContentView(R.layout.common_activity_base);

        // Must follow the base layout inflation, since it looks up views inside that layout.
        initViews();

        // Registration is skipped when the receiver is absent; the listener callbacks below do
        // nothing unless a subclass overrides them.
        if (PpSdkConfig.sNetworkReceiver != null) {
            PpSdkConfig.sNetworkReceiver.addNetworkListener(this);
        }

    }

    private void initViews() {
        mContent = (RelativeLayout) findViewById(R.id.layout_content);
        mLoading = (RelativeLayout) findViewById(R.id.layout_loading);

        // The loading overlay is always scaled, whatever isNeedScale returns.
        SizeUtil.getInstance(this).resetViewWithScale(mLoading);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Requires super.onCreate to have run, so that mContent exists.
        getLayoutInflater().inflate(layoutResID, mContent, true);
        if (isNeedScale()) {
            // Rescales the whole container on each call, while the LayoutParams overload scales
            // only the added view.
            SizeUtil.getInstance(this).resetViewWithScale(mContent);
        }
    }

    @Override
    public void setContentView(View view) {
        mContent.addView(view);
        if (isNeedScale()) {
            SizeUtil.getInstance(this).resetViewWithScale(mContent);
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        mContent.addView(view, params);
        if (isNeedScale()) {
            SizeUtil.getInstance(this).resetViewWithScale(view);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before teardown, then cancelDialog hides the overlay and dismisses the
        // dialog, and subscriptions are disposed.
        if (PpSdkConfig.sNetworkReceiver != null) {
            PpSdkConfig.sNetworkReceiver.deleteNetworkListener(this);
        }
        TLog.i(getClass().getSimpleName(), "onDestroy");
        cancelDialog();
        mDisposable.dispose();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        TLog.i(getClass().getSimpleName(), "onStop");
    }

    /**
     * @param transparent 是否透明
     */
    public void showLoading(boolean transparent) {
        // Dismisses any error dialog, so it never sits on top of the loading overlay.
        cancelDialog();
        if (transparent) {
            mLoading.setBackgroundResource(R.color.common_transparent);
        } else {
            mLoading.setBackgroundResource(R.drawable.common_background);
        }
        ImageView iv = (ImageView) mLoading.findViewById(R.id.img_loading);
        // Assumes the img_loading drawable is an AnimationDrawable; any other drawable type throws
        // ClassCastException here.
        AnimationDrawable ad = (AnimationDrawable) iv.getDrawable();
        ad.start();
        mLoading.setVisibility(View.VISIBLE);
    }

    public boolean isLoading() {
        // Null before onCreate has found the overlay view.
        return null != mLoading && mLoading.getVisibility() == View.VISIBLE;
    }

    /**
     * @param mainTitle         主标题
     * @param postiveBtnStr     确认按钮文字
     * @param postiveBtnAction  确认按钮事件
     * @param negitiveBtnStr    第二按钮文字
     * @param negitiveBtnAction 第二按钮事件
     * @brief 显示失败的对话框，可以扩展后封装到一个通用的dilog框中
     */
    public synchronized void showError(String mainTitle, String postiveBtnStr, View.OnClickListener postiveBtnAction,
                                       String negitiveBtnStr, View.OnClickListener negitiveBtnAction) {

        showError(false, mainTitle, postiveBtnStr, postiveBtnAction, negitiveBtnStr, negitiveBtnAction);
    }

    public synchronized void showError(boolean transparent, String mainTitle, String postiveBtnStr, View.OnClickListener postiveBtnAction,
                                       String negitiveBtnStr, View.OnClickListener negitiveBtnAction) {

        FragmentManager fm = getSupportFragmentManager();
        // Returns without showing anything when the activity is finishing or its fragment manager
        // is gone.
        if (isFinishing()
                || null == fm
                || fm.isDestroyed()) {
            return;
        }

        cancelDialog();

        if (mError == null) {
            mError = new CommonDialog(this);
        }

        // These setters are skipped for an empty title or a null action, so on the reused dialog
        // this call does not replace those values.
        if (!TextUtils.isEmpty(mainTitle)) {
            mError.setMainTitle(mainTitle);
        }

        if (postiveBtnAction != null) {
            mError.setPositiveListener(postiveBtnStr, postiveBtnAction);
        }

        if (negitiveBtnAction != null) {
            mError.setNegativeListener(negitiveBtnStr, negitiveBtnAction);
        }

        mError.setTransparent(transparent);

        mError.build();
        // cancelDialog above has already dismissed it, so in practice this shows the dialog.
        if (!mError.isShowing()) {
            mError.show();
        }
    }


    /**
     * Close variant: closeAction goes into the positive slot with empty text, and the caller's
     * positive button and action go into the negative slot; the dialog is never transparent.
     */
    public synchronized void showError(String mainTitle, String btnPositive, View.OnClickListener positiveAction,
                                       View.OnClickListener closeAction) {
        FragmentManager fm = getSupportFragmentManager();
        if (isFinishing()
                || null == fm
                || fm.isDestroyed()) {
            return;
        }

        cancelDialog();

        if (mError == null) {
            mError = new CommonDialog(this);
        }

        if (!TextUtils.isEmpty(mainTitle)) {
            mError.setMainTitle(mainTitle);
        }

        if (closeAction != null) {
            mError.setPositiveListener("", closeAction);
        }

        if (positiveAction != null) {
            mError.setNegativeListener(btnPositive, positiveAction);
        }

        mError.setTransparent(false);

        mError.build();
        if (!mError.isShowing()) {
            mError.show();
        }
    }

    public boolean isShowingErrorDialog() {
        return mError != null && mError.isShowing();
    }

    /**
     * Safe to call repeatedly: it stops the animation and hides the overlay with GONE, so it takes
     * no layout space.
     */
    public void cancelDialog() {
        if (mError != null && mError.isShowing()) {
            mError.dismiss();
        }

        if (mLoading != null) {
            ImageView iv = (ImageView) mLoading.findViewById(R.id.img_loading);
            AnimationDrawable ad = (AnimationDrawable) iv.getDrawable();
            ad.stop();
            mLoading.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onNetworkConnected() {

    }

    @Override
    public void onNetworkDisconnected() {

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    protected void addDisposable(Disposable disposable) {
        mDisposable.add(disposable);
    }

    /**
     * 不需要适配就返回false
     */
    public boolean isNeedScale() {
        // Returning false skips scaling of content only; the loading overlay is still scaled in
        // initViews.
        return true;
    }

    /**
     * 判断是否需要检测版本，默认检测
     * 可重写返回true false实现检测版本或停止检测版本
     */
    protected boolean shouldCheckUpdate() {
        return true;
    }

    /**
     * 默认返回 true
     */
    protected boolean shouldCheckShowMenuDialog() {
        return true;
    }
}
