/*
 * Checks the Wi-Fi-only setting against the current network and passes either the url or null to
 * Universal Image Loader, with the caller's options.
 */
package com.drabetro.cloud.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;

import com.drabetro.cloud.base.CmsCloudApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows a url's image, honouring the "images on Wi-Fi only" setting: off Wi-Fi the view keeps the
 * placeholder.
 */
public class ImageLoadUtils {

    public static void displayImage(String url, ImageView imageView, DisplayImageOptions options) {
        // Loading is blocked only when the setting is on and the active network is not Wi-Fi. No
        // active network at all counts as not Wi-Fi, so the image is blocked then too.
        boolean blocked = CmsCloudApplication.isOnlyWifiLoadImage && !isWifi(imageView.getContext());
        // Passing null instead of skipping the call still makes the loader reset the view to the
        // options' empty-uri image, so a recycled view does not keep an earlier picture.
        ImageLoader.getInstance().displayImage(blocked ? null : url, imageView, options);
    }

    private static boolean isWifi(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and a missing active network both end in false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
