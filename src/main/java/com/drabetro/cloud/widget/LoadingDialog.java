/*
 * A loading dialog built with the loading_dialog style. Builder collects an optional content view,
 * and create() sets that view on a new dialog and turns off closing on outside taps.
 */
package com.drabetro.cloud.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.wondertek.cj_yun.R;

/**
 * A borderless dialog showing a loading view over the screen; back closes it, outside taps don't.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.loading_dialog);
    }

    public static class Builder {
        private final Context context;
        private View contentView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public LoadingDialog create() {
            LoadingDialog dialog = new LoadingDialog(context);
            // With no content view set, create() still returns a dialog, just without a view set
            // on it.
            if (contentView != null) {
                dialog.setContentView(contentView);
            }
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }
}
