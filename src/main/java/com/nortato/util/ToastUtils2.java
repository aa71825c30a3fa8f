/*
 * Shows toasts from text or a string resource, cancelling any earlier one first, with gravity,
 * offsets, colours and background taken from static settings. showToast uses the held custom view
 * while it is still alive, and otherwise builds a text toast, tinting the text only when a text
 * colour is set. It then applies the background and position and shows the toast.
 * createCustomToast is separate: it inflates a layout and returns a centred toast without showing
 * it.
 */
package com.nortato.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.wondertek.cj_yun.R;

import java.lang.ref.WeakReference;

/**
 * 普通toast
 */
public final class ToastUtils2 {
    private static int gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    private static int xOffset;
    /**
     * This is 64dp converted to pixels and rounded; density 2 gives 128.5, truncated to 128.
     */
    private static int yOffset = (int) (64 * AppContext.getContext().getResources().getDisplayMetrics().density + 0.5);
    /**
     * 0x12000000 is the default for both colours and is treated as unset, so only other values are
     * applied.
     */
    private static int backgroundColor = 0x12000000;
    /**
     * -1 means no background resource, and a set resource takes precedence over backgroundColor.
     */
    private static int backgroundRes = -1;
    private static int textColor = 0x12000000;
    private static Handler handler = new Handler(Looper.getMainLooper());
    private static Toast toast;
    private static WeakReference<View> viewRef;

    public static void show(CharSequence message) {
        showToast(message, Toast.LENGTH_SHORT);
    }

    public static void showResId(int resId) {
        showResource(resId, Toast.LENGTH_SHORT);
    }

    public static void showCentered(int resId) {
        // Gravity is static, so it is set to centre for this one show and restored to
        // bottom-centre right after.
        gravity = Gravity.CENTER;
        showResource(resId, Toast.LENGTH_SHORT);
        gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    }

    private static void showResource(int resId, int duration) {
        CharSequence text = AppContext.getContext().getResources().getText(resId);
        showToast(text.toString(), duration);
    }

    private static void showToast(CharSequence message, int duration) {
        // Cancelling first replaces the previous toast instead of leaving it shown.
        cancel();
        boolean isCustom = false;
        if (viewRef != null) {
            View view = viewRef.get();
            if (view != null) {
                toast = new Toast(AppContext.getContext());
                toast.setView(view);
                toast.setDuration(duration);
                isCustom = true;
            }
        }

        if (!isCustom) {
            if (textColor != 0x12000000) {
                Spannable spannable = new SpannableString(message);
                // The span covers the whole message, so all of the text takes textColor.
                spannable.setSpan(new ForegroundColorSpan(textColor), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                toast = Toast.makeText(AppContext.getContext(), spannable, duration);
            } else {
                toast = Toast.makeText(AppContext.getContext(), message, duration);
            }
        }
        View toastView = toast.getView();
        if (backgroundRes != -1) {
            toastView.setBackgroundResource(backgroundRes);
        } else {
            if (backgroundColor != 0x12000000) {
                toastView.setBackgroundColor(backgroundColor);
            }
        }
        toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
    }

    public static void cancel() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    public static Toast createCustomToast(int resId, Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.lock_toast, null);
        TextView text = (TextView) layout.findViewById(R.id.toast_text);
        text.setText(resId);

        // The toast is built on the application context, and the caller's context is used only to
        // inflate the layout.
        Toast toast = new Toast(AppContext.getContext());
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        return toast;
    }
}
