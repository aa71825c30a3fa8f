package com.drabetro.cloud.base;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Backgrounds drawn in code.
 */
public class ShapeUtils {

    /**
     * A rounded rectangle filled with fillColor inside a border (sizes in pixels).
     */
    public static Drawable createRectangleGradientDrawableWithBorder(int radius, int borderColor, int fillColor, int borderWidth) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setColor(fillColor);
        drawable.setStroke(borderWidth, borderColor);
        return drawable;
    }

    /**
     * A ring: a transparent circle of the given size with a border (sizes in pixels).
     */
    public static Drawable createCircleGradientDrawableWidthBorder(int size, int borderColor, int borderWidth) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setSize(size, size);
        drawable.setColor(Color.TRANSPARENT);
        drawable.setStroke(borderWidth, borderColor);
        return drawable;
    }
}
