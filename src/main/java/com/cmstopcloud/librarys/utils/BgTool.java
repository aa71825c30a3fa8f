package com.cmstopcloud.librarys.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Icon glyphs (the text_icon_* strings) drawn with the icon font from the assets.
 */
public class BgTool {
    private static Typeface iconFont;

    /**
     * The icon font. isFive asks for the icons of the "five" templates; they are in the same font
     * here.
     */
    public static synchronized Typeface getTypeFace(Context context, boolean isFive) {
        if (iconFont == null) {
            iconFont = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "fonts/iconfont.ttf");
        }
        return iconFont;
    }

    /**
     * Shows the icon string in the view, keeping the view's text colour.
     */
    public static void setTextColorAndIcon(Context context, TextView view, int iconRes) {
        view.setTypeface(getTypeFace(context, false));
        view.setText(iconRes);
    }

    public static void setTextColorAndIcon(Context context, TextView view, int iconRes, int colorRes, boolean isFive) {
        view.setTypeface(getTypeFace(context, isFive));
        view.setText(iconRes);
        view.setTextColor(context.getResources().getColor(colorRes));
    }
}
