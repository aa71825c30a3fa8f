/*
 * Scales a logo image read from a file to fit the parent's size when the device configuration
 * changes, then sizes and positions the view through ViewHelper. The file path, width scale and
 * BoxPlayInfo must be set through the setters beforehand. Without a parent, a path or a
 * BoxPlayInfo, a configuration change is ignored.
 */
package com.mivaro.oneplayer.control.control.own.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mivaro.oneplayer.commonutils.control.model.BoxPlayInfo;
import com.mivaro.oneplayer.control.control.own.utils.ViewHelper;
import com.mivaro.oneplayer.utils.ImageUtils;

@SuppressLint("AppCompatCustomView")
public class LogoView extends ImageView {
    private BoxPlayInfo boxPlay;
    private String filePath;
    /**
     * Fraction of the parent's width that the logo takes; zero or below keeps the image's own
     * width.
     */
    private double widthScale;

    public LogoView(Context context) {
        super(context);
    }

    public LogoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LogoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        final ViewGroup parent = (ViewGroup) getParent();
        if (parent != null && !TextUtils.isEmpty(filePath) && boxPlay != null) {
            // The parent's measured sizes are read when this task runs, 200 ms after the change,
            // not at the moment of the change.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    int pw = parent.getMeasuredWidth();
                    int ph = parent.getMeasuredHeight();
                    int[] size = ImageUtils.getBitmapSize(filePath);
                    int w = size[0];
                    int h = size[1];
                    if (widthScale > 0) {
                        w = (int) (pw * widthScale);
                    }
                    // A zero width from getBitmapSize stops here, before it is used as a divisor.
                    if (size[0] == 0) {
                        return;
                    }
                    // Height follows the new width to keep the aspect ratio: a 200x100 image in a
                    // 1080-wide parent at scale 0.1 gets w = 108 and h = 100 * 108 / 200 = 54.
                    h = h * w / size[0];
                    setImageBitmap(ImageUtils.getSmallBitmap(filePath, w, h));
                    setLayoutParams(ViewHelper.createLayoutParams(parent, w, h, pw, ph, boxPlay));
                }
            }, 200);
        }
    }
    
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
    
    public void setWidthScale(double widthScale) {
        this.widthScale = widthScale;
    }
    
    public void setBoxPlay(BoxPlayInfo boxPlay) {
        this.boxPlay = boxPlay;
    }
    
}
