/*
 * Sets alpha, pivot, scale and vertical translation on a View, and reads its vertical translation,
 * choosing one of two paths on each call. When AnimationProxy.USE_PROXY is true, meaning the
 * platform is older than API 11, the value goes to the view's AnimationProxy, which stores it and
 * applies it through an animation transformation. Otherwise the nested helper calls the View's own
 * property methods.
 */
package com.nineoldandroids.view;

import android.view.View;

import com.nineoldandroids.view.animation.AnimationProxy;

/**
 * Sets the properties of a View, either through {@link AnimationProxy} on platforms
 * that need it or directly on the View otherwise.
 */
public final class ViewHelper {

    public static void setAlpha(View view, float alpha) {
        if (AnimationProxy.USE_PROXY) {
            // AnimationProxy.of reuses the cached proxy while it is still the view's current
            // animation, and otherwise creates and attaches a new one, so repeated calls update
            // one shared set of values.
            AnimationProxy.of(view).setAlpha(alpha);
        } else {
            NativeViewHelper.setAlpha(view, alpha);
        }
    }

    public static void setPivotX(View view, float pivotX) {
        if (AnimationProxy.USE_PROXY) {
            AnimationProxy.of(view).setPivotX(pivotX);
        } else {
            NativeViewHelper.setPivotX(view, pivotX);
        }
    }

    public static void setPivotY(View view, float pivotY) {
        if (AnimationProxy.USE_PROXY) {
            AnimationProxy.of(view).setPivotY(pivotY);
        } else {
            NativeViewHelper.setPivotY(view, pivotY);
        }
    }

    public static void setScaleX(View view, float scaleX) {
        if (AnimationProxy.USE_PROXY) {
            AnimationProxy.of(view).setScaleX(scaleX);
        } else {
            NativeViewHelper.setScaleX(view, scaleX);
        }
    }

    public static void setScaleY(View view, float scaleY) {
        if (AnimationProxy.USE_PROXY) {
            AnimationProxy.of(view).setScaleY(scaleY);
        } else {
            NativeViewHelper.setScaleY(view, scaleY);
        }
    }

    public static float getTranslationY(View view) {
        // On the proxy path, the value read is the one stored by setTranslationY and not a
        // property of the View, so reads and writes must both go through this class to agree.
        return AnimationProxy.USE_PROXY ? AnimationProxy.of(view).getTranslationY() : NativeViewHelper.getTranslationY(view);
    }

    public static void setTranslationY(View view, float translationY) {
        if (AnimationProxy.USE_PROXY) {
            AnimationProxy.of(view).setTranslationY(translationY);
        } else {
            NativeViewHelper.setTranslationY(view, translationY);
        }
    }

    /**
     * Holds the direct View calls, reached only when the proxy is not in use.
     */
    private static final class NativeViewHelper {
        static void setAlpha(View view, float alpha) {
            view.setAlpha(alpha);
        }

        static void setPivotX(View view, float pivotX) {
            view.setPivotX(pivotX);
        }

        static void setPivotY(View view, float pivotY) {
            view.setPivotY(pivotY);
        }

        static void setScaleX(View view, float scaleX) {
            view.setScaleX(scaleX);
        }

        static void setScaleY(View view, float scaleY) {
            view.setScaleY(scaleY);
        }

        static float getTranslationY(View view) {
            return view.getTranslationY();
        }

        static void setTranslationY(View view, float translationY) {
            view.setTranslationY(translationY);
        }
    }
}
