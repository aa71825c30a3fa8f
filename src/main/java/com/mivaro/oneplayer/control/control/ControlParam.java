/*
 * Parameter object for building a control. Builder collects the parent view, context, app info
 * provider, player callback, config and callbacks through chained setters, and build() wraps that
 * same builder. Each ControlParam getter reads straight from the builder on every call, so
 * changing the builder after build() changes what an existing ControlParam returns. ControlCore
 * reads the parent view, context, provider, player callback and config from it.
 */
package com.mivaro.oneplayer.control.control;

import android.content.Context;
import android.view.ViewGroup;

import com.mivaro.oneplayer.commonutils.localconfig.PlayerConfig;
import com.mivaro.oneplayer.control.bridge.IAdStatusCallback;
import com.mivaro.oneplayer.control.bridge.IAppInfoProvider;
import com.mivaro.oneplayer.control.bridge.ICarrierSdkCallBack;
import com.mivaro.oneplayer.control.bridge.callbackmanager.PlayerCallBackImpl;

import java.util.Map;

/**
 * What a control is built with: the container, callbacks, provider and config of its bridge.
 */
public class ControlParam {
    /**
     * Held by reference, not copied; the getters read its fields live.
     */
    private final Builder builder;

    private ControlParam(Builder builder) {
        this.builder = builder;
    }

    public IAppInfoProvider getAppInfoProvider() {
        return builder.appInfoProvider;
    }

    public PlayerCallBackImpl getPlayerCallBack() {
        return builder.playerCallBack;
    }

    public ViewGroup getParentView() {
        return builder.parentView;
    }

    public Context getContext() {
        return builder.context;
    }

    public PlayerConfig getPlayerConfig() {
        return builder.playerConfig;
    }

    /**
     * Every field starts as null and no setter checks its argument. ControlCore.getContext falls
     * back to the parent view's context when context is null, so at least one of the two must be
     * set.
     */
    public static class Builder {
        private ICarrierSdkCallBack carrierCallBack;
        private IAdStatusCallback midAdCallBack;
        private IAdStatusCallback pauseAdCallBack;
        private IAdStatusCallback preAdCallBack;
        private IAdStatusCallback endAdCallBack;
        private IAppInfoProvider appInfoProvider;
        /**
         * Its recorded state is what ControlCore.getCurrentState returns; without one, that call
         * reports Constant.PlayState.IDLE.
         */
        private PlayerCallBackImpl playerCallBack;
        /**
         * Held strongly here as well, so the WeakReference that ControlCore gives PlayerManager
         * stays reachable for as long as this builder does.
         */
        private ViewGroup parentView;
        private Map<String, String> extraParams;
        private Context context;
        /**
         * When this is null, or its timeout is not positive, ControlCore uses 30000 ms for the
         * connect and prepare timeouts.
         */
        private PlayerConfig playerConfig;

        public Builder setCarrierCallBack(ICarrierSdkCallBack carrierCallBack) {
            this.carrierCallBack = carrierCallBack;
            return this;
        }

        public Builder setMidAdCallBack(IAdStatusCallback midAdCallBack) {
            this.midAdCallBack = midAdCallBack;
            return this;
        }

        public Builder setPauseAdCallBack(IAdStatusCallback pauseAdCallBack) {
            this.pauseAdCallBack = pauseAdCallBack;
            return this;
        }

        public Builder setPreAdCallBack(IAdStatusCallback preAdCallBack) {
            this.preAdCallBack = preAdCallBack;
            return this;
        }

        public Builder setEndAdCallBack(IAdStatusCallback endAdCallBack) {
            this.endAdCallBack = endAdCallBack;
            return this;
        }

        public Builder setAppInfoProvider(IAppInfoProvider appInfoProvider) {
            this.appInfoProvider = appInfoProvider;
            return this;
        }

        public Builder setPlayerCallBack(PlayerCallBackImpl playerCallBack) {
            this.playerCallBack = playerCallBack;
            return this;
        }

        public Builder setParentView(ViewGroup parentView) {
            this.parentView = parentView;
            return this;
        }

        public Builder setExtraParams(Map<String, String> extraParams) {
            this.extraParams = extraParams;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setPlayerConfig(PlayerConfig playerConfig) {
            this.playerConfig = playerConfig;
            return this;
        }

        /**
         * Each call returns a new ControlParam, and all of them share this builder's fields.
         */
        public ControlParam build() {
            return new ControlParam(this);
        }
    }
}
