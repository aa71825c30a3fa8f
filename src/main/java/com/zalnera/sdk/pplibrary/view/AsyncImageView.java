/*
 * An image view that loads pictures from URLs with Glide and falls back to a resource image when
 * it has no URL. Its XML attributes give a circle flag and a default resource, which the
 * constructor reads once. All the setImageUrl overloads end in the four-argument form. That form
 * drops the request when the owning Activity is finishing or destroyed, shows the fallback for an
 * empty URL, and rewrites some image hosts before loading.
 */
package com.zalnera.sdk.pplibrary.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.zalnera.sdk.pplibrary.R;

public class AsyncImageView extends AppCompatImageView {
    private boolean isCircle ;
    private int defaultRes;
    private Context mContext;

    public AsyncImageView(Context context) {
        this(context, null);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public AsyncImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // defStyleAttr is passed through so theme defaults apply. getResourceId returns -1 when
        // the defaultRes attribute is absent, so defaultRes stays -1 in that case.
        TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.AsyncImageView,defStyleAttr,0);
        isCircle = ta.getBoolean(R.styleable.AsyncImageView_circle,false);
        defaultRes = ta.getResourceId(R.styleable.AsyncImageView_defaultRes,-1);
        if(isCircle){
            getDrawable();
        }
        // The default image is shown at construction only when the attribute resolved to a
        // resource id.
        if(defaultRes > -1){
            setImageResource(defaultRes);
        }
        ta.recycle();
    }
    @Override
    public void setImageResource(int resId){
        super.setImageResource(resId);
        if(isCircle) {
        }
    }

    public void setDefaultRes(int defaultRes){
        this.defaultRes = defaultRes;
        setImageResource(defaultRes);
    }
    public  void setImageUrl(String url){
        // When no usable default was set (defaultRes is -1 or 0), the transparent colour resource
        // is the fallback, so an empty URL leaves a blank view.
        setImageUrl(url,defaultRes > 0 ? defaultRes:R.color.common_transparent);
    }
    public  void updateImageUrl(String url){
        // Passing 0 means an empty URL clears the image to null rather than showing a fallback.
        setImageUrl(url,0);
    }
    public  void setImageUrl(String url,int drawable){
        setImageUrl(url,drawable,false,false);
    }
    public  void setImageUrl(String url,int drawable,boolean square){
        setImageUrl(url,drawable,false ,square);
    }
    public  void setImageUrl(String url,int drawable, boolean transition,boolean square){
        // The view's context is usually its Activity, and loading into a finishing or destroyed
        // Activity is skipped entirely.
        if (mContext == null) {
            return;
        }
        if (mContext instanceof Activity) {
            // Activity.isDestroyed() exists only from API 17, so older devices can only check
            // isFinishing().
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (((Activity) mContext).isDestroyed() || ((Activity) mContext).isFinishing()) {
                    return;
                }
            } else {
                if (((Activity) mContext).isFinishing()) {
                    return;
                }
            }
        }
        // The fallback id is used only on this empty-URL path; a non-empty URL goes straight to
        // Glide.
        if(TextUtils.isEmpty(url)){
            if(drawable != 0) {
                setImageResource(drawable);
            }else{
                setImageDrawable(null);
            }
            return;
        }
        // Four specific hosts are replaced with their counterparts before loading; a URL that
        // contains the marker but none of those hosts passes through unchanged.
        if(url.contains("mirrortv")){
            url = url.replace("img.ott.cp61.ott.mirrortv.example","img.ott.video.example")
                    .replace("img24.cp61.ott.mirrortv.example","img24.video.example")
                    .replace("img.ottnew.cp61.ott.mirrortv.example","img.ottnew.video.example")
                    .replace("img.vision.cp61.ott.mirrortv.example","img.vision.video.example");
        }
        Glide.with(mContext).load(url).into(this);
    }

}
