package com.cmstopcloud.librarys.utils;

import android.content.Context;

import com.nortato.util.ToastUtils2;

/**
 * Short toasts; the same toast as ToastUtils2, which keeps one on screen at a time.
 */
public class ToastUtils {

    public static void show(Context context, String message) {
        ToastUtils2.show(message);
    }
}
