package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the GDT ad SDK (not served): one plain video ad of DURATION ms, no poster, no
 * click target. Bound to a MediaView it starts at once and plays on the clock to its end; destroy
 * stops it.
 */
public class NativeUnifiedADData {
    public static final int DURATION = 5000;
    public static final Map<String, String> ext = new HashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private NativeADEventListener eventListener;
    private long startedAt = -1;
    private boolean ended;

    public String getImgUrl() {
        return null;
    }

    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params, List<View> clickViews) {
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        eventListener = listener;
    }

    /**
     * 2: a video ad.
     */
    public int getAdPatternType() {
        return 2;
    }

    /**
     * bindAdToView above has an empty body here, so the views in clickViews never report a click;
     * the GDT SDK binds the ad to its container there and turns those views into the ad's click
     * targets.
     */
    public void bindMediaView(MediaView mediaView, VideoOption option, final NativeADMediaListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (ended) {
                    return;
                }
                listener.onVideoInit();
                listener.onVideoLoading();
                listener.onVideoReady();
                listener.onVideoLoaded(DURATION);
                startedAt = SystemClock.uptimeMillis();
                listener.onVideoStart();
                if (eventListener != null) {
                    eventListener.onADExposed();
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ended = true;
                        listener.onVideoCompleted();
                    }
                }, DURATION);
            }
        });
    }

    public boolean isSkippable() {
        return false;
    }

    public int getVideoCurrentPosition() {
        if (startedAt < 0) {
            return 0;
        }
        return ended ? DURATION : (int) Math.min(DURATION, SystemClock.uptimeMillis() - startedAt);
    }

    public int getVideoDuration() {
        return DURATION;
    }

    public int getPictureWidth() {
        // This width and the height below are fixed at 1280x720 here, while the GDT SDK reports
        // the size of each ad's own picture.
        return 1280;
    }

    public int getPictureHeight() {
        return 720;
    }

    public int getECPM() {
        return -1;
    }

    public String getECPMLevel() {
        return "";
    }

    /**
     * Plays on as it is: the stand-in never pauses.
     */
    public void resume() {
    }

    public void destroy() {
        ended = true;
        handler.removeCallbacksAndMessages(null);
    }
}
