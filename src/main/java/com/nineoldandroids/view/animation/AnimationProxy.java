package com.nineoldandroids.view.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Internal class to handle animation proxying for API < 11.
 * The property values are kept here and applied to the View through
 * an Animation's Transformation instead of modifying the View itself.
 */
public final class AnimationProxy extends Animation {
    /**
     * Whether the platform is older than API 11 and needs the proxy.
     */
    public static final boolean USE_PROXY = Integer.valueOf(android.os.Build.VERSION.SDK) < android.os.Build.VERSION_CODES.HONEYCOMB;
    /**
     * The proxies of the views.
     */
    private static final WeakHashMap<View, AnimationProxy> animatorCache = new WeakHashMap<View, AnimationProxy>();

    /**
     * The alpha.
     */
    private float alpha = 1.0f;
    /**
     * The pivot x value.
     */
    private float pivotX;
    /**
     * The pivot y value.
     */
    private float pivotY;
    /**
     * The X scale value.
     */
    private float scaleX = 1.0f;
    /**
     * The Y scale value.
     */
    private float scaleY = 1.0f;
    /**
     * The translation Y.
     */
    private float translationY;

    /**
     * Whether a pivot was set explicitly.
     */
    private boolean hasPivot;

    /**
     * The rotation X.
     */
    private float rotationX;
    /**
     * The rotation Y.
     */
    private float rotationY;
    /**
     * The rotation Z.
     */
    private float rotationZ;

    /**
     * The translation X.
     */
    private float translationX;
    /**
     * The reference of the view which is animated.
     */
    private final WeakReference<View> viewRef;
    /**
     * The camera.
     */
    private final Camera camera = new Camera();

    /**
     * The previous bounds of the view.
     */
    private final RectF previousBounds = new RectF();
    /**
     * The current rectangle bounds.
     */
    private final RectF currentBounds = new RectF();
    /**
     * The Matrix.
     */
    private final Matrix matrix = new Matrix();

    /**
     * @param animView the view which is animated.
     * @return the filled {@code AnimationProxy}.
     */
    public static AnimationProxy of(final View animView) {
        AnimationProxy proxy = animatorCache.get(animView);
        if (proxy == null || proxy != animView.getAnimation()) {
            proxy = new AnimationProxy(animView);
            animatorCache.put(animView, proxy);
        }
        return proxy;
    }

    /**
     * Creates and initializes the {@code AnimationProxy} by the given view.
     *
     * @param view the view which is animated.
     */
    private AnimationProxy(final View view) {
        setDuration(0);
        setFillAfter(true); 
        view.setAnimation(this);
        viewRef = new WeakReference<View>(view);
    }

    /**
     * @param alpha the alpha for the view.
     */
    public void setAlpha(final float alpha) {
        if (this.alpha != alpha) {
            this.alpha = alpha;
            View view = viewRef.get();
            if (view != null) {
                view.invalidate();
            }
        }
    }

    /**
     * @param pivotX the pivot x value for the view.
     */
    public void setPivotX(final float pivotX) {
        if (!hasPivot || this.pivotX != pivotX) {
            captureBounds();
            hasPivot = true;
            this.pivotX = pivotX;
            invalidateWithBounds();
        }
    }

    /**
     * @param pivotY the pivot y value for the view.
     */
    public void setPivotY(final float pivotY) {
        if (!hasPivot || this.pivotY != pivotY) {
            captureBounds();
            hasPivot = true;
            this.pivotY = pivotY;
            invalidateWithBounds();
        }
    }

    /**
     * @param scaleX the scaleX for the view.
     */
    public void setScaleX(final float scaleX) {
        if (this.scaleX != scaleX) {
            captureBounds();
            this.scaleX = scaleX;
            invalidateWithBounds();
        }
    }

    /**
     * @param scaleY the scaleY for the view.
     */
    public void setScaleY(final float scaleY) {
        if (this.scaleY != scaleY) {
            captureBounds();
            this.scaleY = scaleY;
            invalidateWithBounds();
        }
    }

    /**
     * @return the translationY for the view.
     */
    public float getTranslationY() {
        return translationY;
    }

    /**
     * @param translationY the translationY for the view.
     */
    public void setTranslationY(final float translationY) {
        if (this.translationY != translationY) {
            captureBounds();
            this.translationY = translationY;
            invalidateWithBounds();
        }
    }

    /**
     * Captures the view bounds.
     */
    private void captureBounds() {
        final View view = viewRef.get();
        if (view != null) {
            computeBounds(previousBounds, view);
        }
    }

    /**
     * Invalidates the parent over the union of the previous and the current bounds of the view.
     */
    private void invalidateWithBounds() {
        final View view = viewRef.get();
        if (view == null || view.getParent() == null) {
            return;
        }
        final RectF after = currentBounds;
        computeBounds(after, view);
        after.union(previousBounds);
        ((View) view.getParent()).invalidate((int) Math.floor(after.left), (int) Math.floor(after.top),
                (int) Math.ceil(after.right), (int) Math.ceil(after.bottom));
    }

    /**
     * Computes the rectangle bounds of the view.
     *
     * @param rect the rectangle to fill.
     * @param view the view.
     */
    private void computeBounds(final RectF rect, final View view) {
        rect.left = 0;
        rect.top = 0;
        rect.right = view.getWidth();
        rect.bottom = view.getHeight();
        final Matrix matrix = this.matrix;
        matrix.reset();
        transformMatrix(matrix, view);
        matrix.mapRect(rect);
        rect.offset(view.getLeft(), view.getTop());
        // Straighten bounds' rectangle
        if (rect.right < rect.left) {
            final float f = rect.right;
            rect.right = rect.left;
            rect.left = f;
        }
        if (rect.bottom < rect.top) {
            final float f = rect.top;
            rect.top = rect.bottom;
            rect.bottom = f;
        }
    }

    /**
     * @param m the matrix for transform animation.
     * @param view the animated view.
     */
    private void transformMatrix(final Matrix m, final View view) {
        final float w = view.getWidth();
        final float h = view.getHeight();
        final boolean hasPivot = this.hasPivot;
        final float rotX = this.rotationX;
        final float rotY = this.rotationY;
        final float rotZ = this.rotationZ;
        final float pX = hasPivot ? this.pivotX : w / 2f;
        final float pY = hasPivot ? this.pivotY : h / 2f;
        if (rotX != 0 || rotY != 0 || rotZ != 0) {
            final Camera c = camera;
            c.save();
            c.rotateX(rotX);
            c.rotateY(rotY);
            c.rotateZ(-rotZ);
            c.getMatrix(m);
            c.restore();
            m.preTranslate(-pX, -pY);
            m.postTranslate(pX, pY);
        }
        final float sX = scaleX;
        final float sY = scaleY;
        if (sX != 1.0f || sY != 1.0f) {
            m.postScale(sX, sY);
            final float sPX = -(pX / w) * ((w * sX) - w);
            final float sPY = -(pY / h) * ((h * sY) - h);
            m.postTranslate(sPX, sPY);
        }
        m.postTranslate(translationX, translationY);
    }

    @Override
    protected void applyTransformation(final float interpolatedTime, final Transformation t) {
        final View view = viewRef.get();
        if (view != null) {
            t.setAlpha(alpha);
            transformMatrix(t.getMatrix(), view);
        }
    }

}
