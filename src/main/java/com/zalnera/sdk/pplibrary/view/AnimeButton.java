/*
 * A Button that runs AnimeUtils.startAnima on itself whenever a focus change leaves it focused, so
 * focus navigation onto the button plays the animation; its constructors only forward to Button.
 */
package com.zalnera.sdk.pplibrary.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.Button;

import com.zalnera.sdk.pplibrary.utils.AnimeUtils;

public class AnimeButton extends Button{
    public AnimeButton(Context context) {
        super(context);
    }

    public AnimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Checked after super.onFocusChanged, so the view's focus state is already updated.
        if(hasFocus()){
            AnimeUtils.startAnima(this,getContext());
        }
    }
}
