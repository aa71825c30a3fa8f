/*
 * Switches one overlay among three looks by showing or hiding a spinner, an image and a text line
 * in a vertical stack: spinner with the loading text, image with the retry text, or image with an
 * empty text. Every state method ends in show(), which clears failed and makes the overlay
 * visible, or in stopLoading(), which hides it; the alias methods only forward. The loading flag
 * answers isLoading(), and the failed flag decides whether a tap retries.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wondertek.cj_yun.R;

/**
 * The overlay over a page's content while it loads, when it is empty or when loading failed. A
 * tap in the failed state calls the failed-click listener (to retry). isLoading is true from a
 * start until the load ends in any state.
 */
public class LoadingView extends LinearLayout {

    public interface OnFailedClickListener {
        void onFailedClick();
    }

    private final ProgressBar progressBar;
    private final ImageView imageView;
    private final TextView textView;
    private OnFailedClickListener failedClickListener;
    private boolean loading;
    private boolean failed;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Taps must not reach the content underneath.
        setClickable(true);
        // A background given in XML attributes is kept; only a view without one gets the white
        // fill.
        if (getBackground() == null) {
            setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        }
        progressBar = new ProgressBar(context);
        imageView = new ImageView(context);
        textView = new TextView(context);
        textView.setTextColor(getResources().getColor(R.color.color_999999));
        textView.setGravity(Gravity.CENTER);
        int gap = getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        textView.setPadding(gap, gap, gap, gap);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The whole overlay is the tap target; taps in the loading or empty look are swallowed and
        // do nothing, because only showFailed() leaves failed true.
        setOnClickListener(v -> {
            if (failed && failedClickListener != null) {
                failedClickListener.onFailedClick();
            }
        });
        // Shows the loading look at construction without setting loading, so isLoading() stays
        // false until a caller calls startLoading().
        show(true, 0, R.string.loading_text);
    }

    public void setFailedClickListener(OnFailedClickListener listener) {
        this.failedClickListener = listener;
    }

    public void startLoading() {
        loading = true;
        show(true, 0, R.string.loading_text);
    }

    public void showLoading() {
        startLoading();
    }

    /**
     * The load is over and the content shows: the overlay goes.
     */
    public void stopLoading() {
        loading = false;
        failed = false;
        setVisibility(GONE);
    }

    public void loadSuccess() {
        stopLoading();
    }

    public void hide() {
        stopLoading();
    }

    /**
     * Marks a load running without showing the overlay (for loads over content already shown).
     */
    public void setIsLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }

    public void showFailed() {
        loading = false;
        show(false, R.drawable.loadfail_default_bg, R.string.load_fail_click_retry);
        // Set after show(), because show() clears failed; in the other order the retry tap would
        // never fire.
        failed = true;
    }

    public void loadFailed() {
        showFailed();
    }

    public void showEmpty() {
        showEmpty(R.drawable.five_no_data, R.string.load_fail_null);
    }

    public void showEmpty(int drawableRes, int stringRes) {
        loading = false;
        show(false, drawableRes, stringRes);
    }

    public void loadNoData() {
        showEmpty();
    }

    public void setLoadingViewBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    private void show(boolean progress, int drawableRes, int stringRes) {
        // Every look but the failed one turns the retry tap off; showFailed() sets the flag again
        // right after this call.
        failed = false;
        progressBar.setVisibility(progress ? VISIBLE : GONE);
        // A drawable of 0 means no image: the loading look passes 0, so only the spinner and the
        // text show.
        imageView.setVisibility(drawableRes != 0 ? VISIBLE : GONE);
        if (drawableRes != 0) {
            imageView.setImageResource(drawableRes);
        }
        textView.setText(stringRes);
        setVisibility(View.VISIBLE);
    }
}
