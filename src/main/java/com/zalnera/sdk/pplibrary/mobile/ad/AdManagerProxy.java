/*
 * Shows one native ad in an AdContainer before the main video, then starts the stored player
 * request once the ad video completes or ads are switched off. playAfterAdCompleted stores the
 * bridge and request and, when a container is set and ads are enabled, asks SenderManager's sender
 * for a position id. That id creates a NativeUnifiedAD that loads one ad, whose data goes through
 * AdMessageHandler to initAd for binding. Playback events drive a 500 ms countdown runnable and
 * the AdListener callbacks. enable, mAdData, countdown and adCompleted are shared by the network
 * callback, the handler, the lifecycle callbacks and releaseAd.
 */
package com.zalnera.sdk.pplibrary.mobile.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zalnera.sdk.pplibrary.sender.ErrorResponseModel;
import com.zalnera.sdk.pplibrary.sender.HttpSenderCallback;
import com.zalnera.sdk.pplibrary.sender.SenderManager;
import com.zalnera.sdk.pplibrary.utils.DeviceUtils;
import com.zalnera.sdk.pplibrary.utils.TLog;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;
import com.mivaro.oneplayer.control.bridge.PlayerSDKBridge;
import com.mivaro.oneplayer.control.bridge.model.BaseRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * <p>Application.ActivityLifecycleCallbacks,直接用于接管app的生命周期。</p>
 */

public class AdManagerProxy implements Application.ActivityLifecycleCallbacks, IAdManager {

    private static final String TAG = "Robin-" + AdManagerProxy.class.getSimpleName();

    /**
     * Message codes for AdMessageHandler: MSG_INIT_AD carries the loaded ad data in obj, and
     * MSG_VIDEO_START carries nothing and only swaps the poster for the media view.
     */
    private static final int MSG_INIT_AD = 100;
    private static final int MSG_VIDEO_START = 101;
    //每次拉的广告个数上限
    private static final int AD_COUNT = 1;

    private NativeUnifiedAD mAdManager;
    private NativeUnifiedADData mAdData;
    private MediaView mMediaView;

    /**
     * Built with Handler's no-argument constructor, so it binds to the Looper of the thread that
     * constructs this proxy; that thread must have a Looper, and every handled message and
     * countdown tick runs on it.
     */
    private AdMessageHandler mHandler = new AdMessageHandler();
    /**
     * When false, init and the position-id success callback skip the ad, MSG_INIT_AD binds
     * nothing, and onActivityResumed returns early.
     */
    private boolean enable = true;
    private AdListener adListener;
    private PlayerSDKBridge playerSDKBridge;

    private AdContainer mContainer;
    private ImageView mImagePoster;
    private String mPosId;
    /**
     * Set by onVideoCompleted and releaseAd and never cleared; onActivityResumed reads it together
     * with countdown.
     */
    private boolean adCompleted;
    private BaseRequest request;
    private Context context;
    /**
     * Whole seconds left in the ad video, updated by countDownRunnable only on ticks where the
     * playback position moved.
     */
    private long countdown;
    /**
     * Position seen on the previous tick; it starts at 0, so a first tick at position 0 counts as
     * stalled.
     */
    private long oldPosition;

    public AdManagerProxy(Context context) {
        // Registering on the Application makes the lifecycle callbacks below fire for every
        // activity of the app, and the cast needs getApplicationContext to return an Application.
        this.context = context;
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void setAdEnable(boolean enable) {
        this.enable = enable;
        // Turning ads off ends the ad at once through releaseAd, which also starts any stored
        // request; turning them back on only affects later calls to playAfterAdCompleted.
        if (!enable) {
            releaseAd();
        }
    }

    public boolean getAdEnable() {
        return enable;
    }

    @Override
    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void setAdContainer(AdContainer container) {
        // A null container is stored but keeps the previous media and poster views, and init will
        // then refuse to request ads.
        this.mContainer = container;
        if (mContainer != null) {
            mMediaView = container.getMediaView();
            mImagePoster = container.getImageView();
        }
    }

    /**
     * Needs setAdContainer first and ads enabled; otherwise init returns without loading an ad or
     * starting the request.
     */
    public void playAfterAdCompleted(PlayerSDKBridge playerSDKBridge, BaseRequest request) {
        TLog.d(TAG, "");
        this.playerSDKBridge = playerSDKBridge;
        this.request = request;
        init();
    }


    private void init() {
        if (mContainer == null) {
            TLog.e("AdContainer is null");
            return;
        }
        if (!enable) {
            TLog.e("AdEnable is false");
            return;
        }
        requestAds();
    }

    /**
     * Gathers device and app properties and passes them with fixed values to requestPosId; the
     * arguments are positional, so reordering them changes what the request carries.
     */
    private void requestAds() {
        String model = DeviceUtils.getModel();
        String versionName = DeviceUtils.getVersionName(context);
        String channel = Constants.CHANNEL;
        String language = DeviceUtils.getLanguage();
        String manufacturer = "";
        String brand = "";
        String androidId = "";
        String deviceModel = DeviceUtils.getModel();
        String deviceId = DeviceUtils.getDeviceId();
        String uuid = DeviceUtils.generateUUID(context);
        String osVersion = Build.VERSION.RELEASE;
        String cxType = DeviceUtils.getSubscriberId(context);
        String mac = DeviceUtils.getMacAddress();
        String scale = DeviceUtils.getScreenScale();
        // left empty when encoding fails
        String osRelease = "";

        // The three encoded values are filled in order, so a failure leaves that value and every
        // later one in this block empty.
        try {
            manufacturer = URLEncoder.encode(Build.MANUFACTURER, "UTF-8");
            brand = URLEncoder.encode(Build.BRAND, "UTF-8");
            androidId = URLEncoder.encode(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID), "UTF-8");
            osRelease = Build.VERSION.RELEASE;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        SenderManager.getTvSportsSender().requestPosId(new HttpSenderCallback<String>() {
            @Override
            public boolean onSuccess(String result) {
                TLog.d(TAG, "onSuccess: result=" + result);
                // The response is parsed as XML for the position id that initNativeVideoAD passes
                // to NativeUnifiedAD.
                mPosId = AdUtils.parseStringXml(result);
                // Ads may have been switched off while the request was in flight; then no ad is
                // created.
                if (enable) {
                    initNativeVideoAD();
                }
                return super.onSuccess(result);
            }

            @Override
            public void onFail(ErrorResponseModel response) {
                TLog.d(TAG, "onFail: " + response.getMessage());
                super.onFail(response);
                // A failed lookup only reaches the listener as an AdError built from the response
                // code and message; the stored request is not started here.
                if (adListener != null) {
                    adListener.onError(new AdError(response.getCode(), response.getMessage()));
                }
            }
        }, "300001", "0", "32", manufacturer, model, versionName
                , channel, brand, language, androidId, deviceModel, osRelease, deviceId, uuid, "android", osVersion, cxType, "2", mac, "1", "1", scale);
    }

    private void initNativeVideoAD() {
        TLog.d(TAG, "initNativeVideoAD: ");
        // 1.创建原生视频广告管理，并设置监听器
        mContainer.setVisibility(View.VISIBLE);
        mAdManager = new NativeUnifiedAD(context, Constants.APP_ID,
                mPosId, new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                TLog.d(TAG, "onADLoaded: ads=" + list);
                // Only the first ad is used, with AD_COUNT asking for one; the data goes through
                // the handler so initAd runs on the handler's thread, whatever thread the SDK
                // calls back on.
                if (list != null && list.size() > 0) {
                    Message msg = Message.obtain();
                    msg.what = MSG_INIT_AD;
                    mAdData = list.get(0);
                    msg.obj = mAdData;
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                TLog.d(TAG, "onNoAD: " + adError.getErrorMsg());
                // With no ad, the listener gets the error and nothing here starts the stored
                // request.
                if (adListener != null) {
                    adListener.onError(adError);
                }
            }
        });

        //2.广告自动播放策略
        mAdManager.setVideoPlayPolicy(1);

        mAdManager.setVideoADContainerRender(1);

        //3.拉取广告，参数为需要拉取的广告个数
        mAdManager.loadData(AD_COUNT);
    }

    /**
     * Binds a loaded ad: poster image first, then the container with an empty click-view list and
     * the event listener, and for pattern type 2 the media view with its playback listener.
     */
    private void initAd(final NativeUnifiedADData ad) {
        //广告基本信息
        renderAdUi(ad);
        /**
         * 4.绑定数据与视图
         */
        List<View> clickViews = new ArrayList<>();
        ad.bindAdToView(context, mContainer, null, clickViews);

        /**
         * 5.注册广告事件监听
         */
        ad.setNativeAdEventListener(new NativeADEventListener() {

            @Override
            public void onADExposed() {
                TLog.d(TAG, "onADExposed: ");
            }

            @Override
            public void onADClicked() {
                TLog.d(TAG, "onADClicked: " + " clickUrl: "
                        + NativeUnifiedADData.ext.get("clickUrl")
                );
            }

            @Override
            public void onADError(AdError error) {
                TLog.d(TAG, "onADError error code :" + error.getErrorCode() + "  error msg: " + error.getErrorMsg());
                if (adListener != null) {
                    adListener.onError(error);
                }
            }

            @Override
            public void onADStatusChanged() {
                TLog.d(TAG, "onADStatusChanged: ");
            }
        });

        // 视频广告
        if (ad.getAdPatternType() == 2) {
            // Queued rather than done inline, so the poster is hidden and the media view shown on
            // a later handler turn, after this binding finishes.
            mHandler.sendEmptyMessage(MSG_VIDEO_START);

            VideoOption videoOption = new VideoOption.Builder().build();
            ad.bindMediaView(mMediaView, videoOption, new NativeADMediaListener() {
                @Override
                public void onVideoInit() {
                    TLog.d(TAG, "onVideoInit: ");
                    if (adListener != null) {
                        adListener.onInit();
                    }
                }

                @Override
                public void onVideoLoading() {
                    TLog.d(TAG, "onVideoLoading: ");
                }

                @Override
                public void onVideoReady() {
                    TLog.d(TAG, "onVideoReady");
                }

                @Override
                public void onVideoLoaded(int duration) {
                    TLog.d(TAG, "onVideoLoaded: ");

                }

                @Override
                public void onVideoStart() {
                    TLog.d(TAG, "onVideoStart");
                    // Starts position polling; the runnable reposts itself every 500 ms until
                    // releaseCountDown or onActivityDestroyed removes it.
                    mHandler.post(countDownRunnable);
                    if (adListener != null) {
                        adListener.onStart();
                    }
                }

                @Override
                public void onVideoPause() {
                    TLog.d(TAG, "onVideoPause: ");
                }

                @Override
                public void onVideoResume() {
                    TLog.d(TAG, "onVideoResume: ");
                }

                @Override
                public void onVideoCompleted() {
                    TLog.d(TAG, "onVideoCompleted: ");
                    // Stops polling, notifies the listener, marks completion, hides the container
                    // and starts the stored request, which is releaseAd's sequence without
                    // destroying the ad data.
                    releaseCountDown();
                    if (adListener != null) {
                        adListener.onCompleted();
                    }
                    adCompleted = true;
                    mContainer.setVisibility(View.GONE);
                    if (playerSDKBridge != null) {
                        Log.d(TAG, "onVideoCompleted: start play");
                        playerSDKBridge.play(request);
                    }
                }

                @Override
                public void onVideoError(AdError adError) {
                    TLog.d(TAG, "onVideoError: ");

                    // An error stops the countdown and reports it, but leaves the container
                    // visible and does not start the stored request.
                    releaseCountDown();
                    if (adListener != null) {
                        adListener.onError(adError);
                    }
                }

                @Override
                public void onVideoStop() {
                    TLog.d(TAG, "onVideoStop");
                }

                @Override
                public void onVideoClicked() {
                    TLog.d(TAG, "onVideoClicked");
                }
            });
        }

        TLog.d(TAG, "isSkippable : " + mAdData.isSkippable());
    }

    /**
     * 倒计时
     */
    private Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            // Polling continues only while ad data exists; a position equal to the one 500 ms
            // earlier is treated as loading and skips the update.
            if(mAdData != null) {
                long currPos = mAdData.getVideoCurrentPosition();
                if (oldPosition == currPos) {
                    TLog.i(TAG, "玩命加载中...");
                } else {
                    // Remaining milliseconds are rounded to seconds: duration 15000 and position
                    // 4300 give 10700 / 1000 = 10.7, rounded to 11.
                    countdown = Math.round((mAdData.getVideoDuration() - currPos) / 1000D);
                    if (adListener != null) {
                        // Each tick where the position moved tells the listener loading is over
                        // and sends the new countdown.
                        adListener.onLoading(false);
                        adListener.onCountdown(countdown);
                    }
                }
                oldPosition = currPos;
                mHandler.postDelayed(countDownRunnable, 500);
            }
        }
    };

    private void renderAdUi(NativeUnifiedADData nativeUnifiedAdData) {
        // Loads the ad's image URL into the poster view with Glide, using the proxy's context.
        Glide.with(context)
                .load(nativeUnifiedAdData.getImgUrl())
                .into(mImagePoster);
    }

    private void releaseCountDown() {
        // Removing the runnable breaks the repost chain, since each run schedules the next one.
        if (mHandler != null && countDownRunnable != null) {
            mHandler.removeCallbacks(countDownRunnable);
        }
    }

    private class AdMessageHandler extends Handler {

        public AdMessageHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_VIDEO_START:
                    // Hiding the poster uncovers the media view, which the container draws beneath
                    // it.
                    mImagePoster.setVisibility(View.GONE);
                    mMediaView.setVisibility(View.VISIBLE);
                    break;
                case MSG_INIT_AD:
                    // An ad that arrives after ads were disabled is not bound.
                    if (!enable) {
                        break;
                    }
                    NativeUnifiedADData ad = (NativeUnifiedADData) msg.obj;
                    TLog.d(TAG, String.format(Locale.getDefault(), "(pic_width,pic_height) = (%d , %d)", ad.getPictureWidth(), ad.getPictureHeight()));
                    initAd(ad);
                    TLog.d(TAG, "handleMessage: 拉取广告成功");
                    TLog.d(TAG, "eCPM = " + ad.getECPM() + " , eCPMLevel = " + ad.getECPMLevel() + " , videoDuration = " + ad.getVideoDuration());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (mAdData != null) {
            if(!enable) {
                return;
            }
            // A loaded ad is resumed only when ads are enabled and the ad has not completed or the
            // last countdown value is above 0.
            if(!adCompleted || countdown > 0) {
                mAdData.resume();
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (mAdData != null) {
            mAdData.destroy();
        }
        // Runs for any destroyed activity of the app: it destroys the ad data and clears every
        // pending message and countdown tick on the handler.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Ends the ad the same way as onVideoCompleted, whether or not an ad was loaded, and starts
     * the stored request if a bridge was given. A loaded ad is destroyed, so it neither plays on
     * nor completes a second time.
     */
    private void releaseAd() {
        // Stopping the countdown first ends polling of the ad data before it is destroyed.
        releaseCountDown();
        if (mAdData != null) {
            mAdData.destroy();
        }
        if (adListener != null) {
            adListener.onCompleted();
        }
        adCompleted = true;
        if (mContainer != null) {
            mContainer.setVisibility(View.GONE);
        }
        if (playerSDKBridge != null) {
            Log.d(TAG, "onVideoCompleted: start play");
            playerSDKBridge.play(request);
        }
    }

}
