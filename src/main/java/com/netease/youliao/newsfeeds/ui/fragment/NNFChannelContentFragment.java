/*
 * Base fragment for a channel content entrance. It starts with the global small-entrance UI and
 * function options from NNFCustomConfigure and a default content callback, and lets subclasses
 * replace them through protected setters. setCustomOptionHashMap turns each raw option map into a
 * JSON string and parses it with fastjson into the matching option class; initCustomConfigure then
 * copies the parsed options over the defaults. The init methods build the loading and error views
 * and add them to the subclass's root view. The contract callbacks show or hide those views
 * together with the root, and a click on the error text calls refresh.
 */
package com.netease.youliao.newsfeeds.ui.fragment;

import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.netease.youliao.newsfeeds.ui.core.callbacks.DefaultChannelContentCallback;
import com.netease.youliao.newsfeeds.ui.core.callbacks.NNFChannelContentCallback;
import com.netease.youliao.newsfeeds.ui.core.entrance.contract.ChannelContentContractView;
import com.netease.youliao.newsfeeds.ui.core.entrance.presenter.NNFSmallEntrancePresenter;
import com.netease.youliao.newsfeeds.ui.core.entrance.view.EntranceErrorView;
import com.netease.youliao.newsfeeds.ui.core.entrance.view.EntranceLoadingView;
import com.netease.youliao.newsfeeds.ui.custom.CustomOption;
import com.netease.youliao.newsfeeds.ui.custom.NNFCustomConfigure;
import com.netease.youliao.newsfeeds.ui.custom.func.NNFSmallEntranceFuncOption;
import com.netease.youliao.newsfeeds.ui.custom.ui.NNFSmallEntranceUIOption;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class NNFChannelContentFragment extends BaseBlankFragment<NNFSmallEntrancePresenter> implements
        ChannelContentContractView {

    /**
     * Parsed overrides keyed by "smallEntranceFuncOption" or "smallEntranceUIOption", filled by
     * setCustomOptionHashMap and read by initCustomConfigure.
     */
    protected Map<String, CustomOption> mCustomOptionHashMap = new HashMap<>();
    protected NNFSmallEntranceUIOption mSmallEntranceUIOption;
    protected NNFSmallEntranceFuncOption mSmallEntranceFuncOption;
    protected NNFChannelContentCallback mContentCallback;
    protected Object mExtraData;

    protected EntranceLoadingView mLoadingView;
    protected EntranceErrorView mErrorView;

    /**
     * Defaults are read once here, so later reassigning the singleton's fields does not change
     * these references.
     */
    public NNFChannelContentFragment() {
        mSmallEntranceUIOption = NNFCustomConfigure.getInstance().smallEntranceUIOption;
        mSmallEntranceFuncOption = NNFCustomConfigure.getInstance().smallEntranceFuncOption;
        mContentCallback = new DefaultChannelContentCallback();
    }

    @Override
    protected void initPresenter() {
        // The presenter receives this fragment as its ChannelContentContractView, which is where
        // the show and hide callbacks below are implemented.
        mPresenter = new NNFSmallEntrancePresenter(this);
    }

    /**
     * @param customOptionHashMap  自定义配置信息
     */
    protected void setCustomOptionHashMap(Map<String, Map<String, Object>> customOptionHashMap) {
        // A null map or a missing key leaves the constructor defaults in place, and
        // initCustomConfigure still runs.
        if (customOptionHashMap != null) {
            Map<String, Object> funcOptionMap = customOptionHashMap.get("smallEntranceFuncOption");
            if (funcOptionMap != null) {
                // The map is round-tripped through a JSON string so that fastjson can bind its
                // entries by name to the option class's fields.
                String json = jsonStr(funcOptionMap);
                NNFSmallEntranceFuncOption option = JSON.parseObject(json, NNFSmallEntranceFuncOption.class);
                mCustomOptionHashMap.put("smallEntranceFuncOption", option);
            }

            Map<String, Object> uiOptionMap = customOptionHashMap.get("smallEntranceUIOption");
            if (uiOptionMap != null) {
                String json = jsonStr(uiOptionMap);
                NNFSmallEntranceUIOption option = JSON.parseObject(json, NNFSmallEntranceUIOption.class);
                mCustomOptionHashMap.put("smallEntranceUIOption", option);
            }
        }
        // Runs even when the argument is null, so entries stored by an earlier call are applied
        // again.
        initCustomConfigure();
    }

    private String jsonStr(Map<String, Object> optionMap) {
        return new JSONObject(optionMap).toString();
    }

    /**
     * @param callback  入口内容回调
     */
    protected void setContentCallback(NNFChannelContentCallback callback) {
        mContentCallback = callback;
    }

    /**
     * 自定义入口透传内容
     */
    protected void setExtraData(Object extra) {
        mExtraData = extra;
    }

    private void initCustomConfigure() {
        // Returns early when nothing was parsed, keeping the defaults.
        if (mCustomOptionHashMap == null ||mCustomOptionHashMap.isEmpty()) {
            return;
        }
        // 构造函数时，已经赋值NNFCustomConfigure.smallEntranceFuncOption为默认唯一配置
        if (mCustomOptionHashMap.containsKey("smallEntranceFuncOption")) {
            CustomOption customOption = mCustomOptionHashMap.get("smallEntranceFuncOption");
            if (customOption != null) {
                mSmallEntranceFuncOption = (NNFSmallEntranceFuncOption) customOption;
            }
        }
        if (mCustomOptionHashMap.containsKey("smallEntranceUIOption")) {
            CustomOption customOption = mCustomOptionHashMap.get("smallEntranceUIOption");
            if (customOption != null) {
                mSmallEntranceUIOption = (NNFSmallEntranceUIOption) customOption;
            }
        }
    }

    /**
     * Must run before showLoading or hideLoading, which do nothing while mLoadingView is null, and
     * getRootView must already return the container.
     */
    protected void initLoadingView() {
        mLoadingView = EntranceLoadingView.getEntranceLoadingView(getActivity());
        mLoadingView.setVisibility(View.GONE);
        getRootView().addView(mLoadingView);
    }

    protected void initErrorView() {
        mErrorView = EntranceErrorView.getEntranceErrorView(getActivity());
        mErrorView.setVisibility(View.GONE);
        // Clicking the error text calls refresh() to load the content again.
        mErrorView.setOnTextClickListener(new EntranceErrorView.OnTextClickListener() {
            @Override
            public void onClick() {
                refresh();
            }
        });
        getRootView().addView(mErrorView);
    }

    @Override
    public void showError() {
        if (mErrorView == null) {
            return;
        }
        // The error view shares the root container with the loading view, so hideError hides the
        // whole root, including a visible loading view.
        getRootView().setVisibility(View.VISIBLE);
        mErrorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideError() {
        if (mErrorView == null) {
            return;
        }
        getRootView().setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        if (mLoadingView == null) {
            return;
        }
        mLoadingView.setVisibility(View.VISIBLE);
        getRootView().setVisibility(View.VISIBLE);
        mLoadingView.startLoading();
    }

    @Override
    public void hideLoading() {
        if (mLoadingView == null) {
            return;
        }
        // Loading is stopped before the root and loading view are hidden.
        mLoadingView.stopLoading();
        getRootView().setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
    }

    /**
     * Container that receives the loading and error views and whose visibility the show and hide
     * methods toggle.
     */
    protected abstract ViewGroup getRootView();

    /**
     * Left to subclasses; nothing in this class calls it.
     */
    protected abstract void initCustomView();

}
