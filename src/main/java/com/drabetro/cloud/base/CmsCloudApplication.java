/*
 * Runs once per process before any screen opens. It stores the application context, reads the
 * Wi-Fi-only image setting into a static flag that screens read later, registers activity
 * tracking, and starts the player, image loader, SDK and statistics reporting.
 */
package com.drabetro.cloud.base;

import android.app.Application;

import com.drabetro.cloud.gservice.stats.StatisticsReporter;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.mivaro.oneplayer.control.bridge.PlayerSDK;
import com.nortato.base.ActivityStack;
import com.nortato.util.AppContext;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zalnera.sdk.pplibrary.cnsa.SAAppHelper;
import com.zalnera.sdk.pplibrary.common.PpSdkConfig;

/**
 * The application: sets up what the screens need before the first one starts.
 */
public class CmsCloudApplication extends Application {

    /**
     * "Load images on Wi-Fi only", written by the mine settings.
     */
    public static boolean isOnlyWifiLoadImage = false;

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.setContext(this);
        // Defaults to false when the key was never written, so the Wi-Fi-only restriction is off
        // until the settings write it.
        isOnlyWifiLoadImage = XmlUtils.getInstance(this).getKey("isloadimage", false);
        registerActivityLifecycleCallbacks(ActivityStack.getInstance());
        PlayerSDK.init(this);
        // Universal Image Loader must be initialised before any displayImage call, so this runs
        // before the first screen, using the library's default configuration.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        PpSdkConfig.init(this);
        SAAppHelper.onCreate(this);
        StatisticsReporter.getInstance().enable();
    }
}
