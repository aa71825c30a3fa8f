package com.cmstopcloud.librarys.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.wondertek.cj_yun.R;

/**
 * Progress and alert dialogs. The create methods return the dialog unshown; the buttons call the
 * listener with the dialog and the button.
 */
public class DialogUtils {
    private final Context context;

    private DialogUtils(Context context) {
        this.context = context;
    }

    public static DialogUtils getInstance(Context context) {
        return new DialogUtils(context);
    }

    /**
     * A spinner with an optional message (null: none). Not closed by a touch outside.
     */
    public Dialog createProgressDialog(String message) {
        Dialog dialog = newDialog(context, R.layout.cms_dialog_progress);
        setText(dialog, R.id.cms_dialog_message, message);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * A null title hides it; null button texts read 确定 / 取消. Closing is left to the listener.
     */
    public Dialog createAlertDialog(String title, String message, String positive, String negative,
                                   OnAlertDialogListener listener) {
        return createAlert(context, title, message, positive, negative, listener, false);
    }

    /**
     * A message with two buttons; a click closes the dialog, then calls the listener.
     */
    public Dialog createToVerifiedAlertDialog(String message, String positive, String negative,
                                              OnAlertDialogListener listener) {
        return createAlert(context, null, message, positive, negative, listener, true);
    }

    /** Shows a message dialog with two buttons from string resources. */
    public static Dialog showFiveAlertDialog(Context context, int messageRes, int positiveRes, int negativeRes,
                                             OnAlertDialogListener listener) {
        Dialog dialog = createAlert(context, null, context.getString(messageRes), context.getString(positiveRes),
                context.getString(negativeRes), listener, false);
        dialog.show();
        return dialog;
    }

    /** As above, with the positive button's text colour. */
    public static Dialog showFiveAlertDialog(Context context, int messageRes, int positiveRes, int negativeRes,
                                             int positiveColor, OnAlertDialogListener listener) {
        Dialog dialog = showFiveAlertDialog(context, messageRes, positiveRes, negativeRes, listener);
        ((TextView) dialog.findViewById(R.id.cms_dialog_positive)).setTextColor(positiveColor);
        return dialog;
    }

    private static Dialog createAlert(Context context, String title, String message, String positive,
                                      String negative, final OnAlertDialogListener listener,
                                      final boolean dismissOnClick) {
        final Dialog dialog = newDialog(context, R.layout.cms_dialog_alert);
        setText(dialog, R.id.cms_dialog_title, title);
        setText(dialog, R.id.cms_dialog_message, message);
        setText(dialog, R.id.cms_dialog_positive, positive == null ? context.getString(R.string.confirm) : positive);
        setText(dialog, R.id.cms_dialog_negative, negative == null ? context.getString(R.string.cancel) : negative);
        dialog.findViewById(R.id.cms_dialog_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismissOnClick) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onPositiveClick(dialog, v);
                }
            }
        });
        dialog.findViewById(R.id.cms_dialog_negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismissOnClick) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onNegativeClick(dialog, v);
                }
            }
        });
        return dialog;
    }

    private static Dialog newDialog(Context context, int layoutId) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutId);
        return dialog;
    }

    /** Sets the text, or hides the view for null. */
    private static void setText(Dialog dialog, int id, String text) {
        TextView view = (TextView) dialog.findViewById(id);
        view.setText(text);
        view.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    public interface OnAlertDialogListener {
        void onPositiveClick(Dialog dialog, View view);

        void onNegativeClick(Dialog dialog, View view);
    }
}
