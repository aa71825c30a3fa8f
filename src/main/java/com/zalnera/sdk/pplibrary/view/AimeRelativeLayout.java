/*
 * A RelativeLayout that runs AnimeUtils.startAnima on itself each time a focus change leaves it
 * holding focus, so focus that moves onto the layout triggers the animation; the constructors only
 * forward to RelativeLayout.
 */
package com.zalnera.sdk.pplibrary.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zalnera.sdk.pplibrary.utils.AnimeUtils;

public class AimeRelativeLayout extends RelativeLayout{

    public AimeRelativeLayout(Context context) {
        super(context);
    }

    public AimeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AimeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // The check uses hasFocus() after the super call, not gainFocus; hasFocus() is also true
        // when a descendant holds focus.
        if(hasFocus()){
            AnimeUtils.startAnima(this,getContext());
        }
    }
}
