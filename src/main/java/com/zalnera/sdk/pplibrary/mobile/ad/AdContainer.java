/*
 * Native ad container holding two full-size children for one ad: a centered MediaView for video
 * ads and a fit-center ImageView poster for image content. AdManagerProxy fetches both through the
 * getters, binds the ad data to them and toggles which one is visible.
 */
package com.zalnera.sdk.pplibrary.mobile.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

public class AdContainer extends NativeAdContainer {

    private MediaView mediaView;
    private ImageView imageView;

    public AdContainer(Context context) {
        this(context, null);
    }

    public AdContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The image view is added last, so FrameLayout draws it over the media view until it is
     * hidden.
     */
    private void initView(Context context){
        //视频View
        mediaView = new MediaView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        mediaView.setLayoutParams(layoutParams);
        addView(mediaView);
        //图片广告
        imageView = new ImageView(context);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView);
    }

    public MediaView getMediaView() {
        return mediaView;
    }

    public ImageView getImageView() {
        return imageView;
    }

}
