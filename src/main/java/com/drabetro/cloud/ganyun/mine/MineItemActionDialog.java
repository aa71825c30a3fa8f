/*
 * Maps a tap on a mine-tab entry to an action, chosen by the entry's typename. When no member is
 * logged in, login-gated entries start the login screen with a LoginType instead. Other screens
 * open through open, which applies the same activity animation each time. Two outcomes go back
 * through Callback: onIndicatorCleared after the messages screen opens, and onClearCache only
 * after the user confirms the alert. Any other typename opens the entry's url in LinkActivity,
 * titled by its name.
 */
package com.drabetro.cloud.ganyun.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.activities.MyCommentListActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.message.MessageActivity;
import com.wondertek.cj_yun.R;

/**
 * What a tap on a mine entry does, by its typename: 1 footprints and 3 my comments (both need a
 * login), 5 messages, 12 clear cache (after a confirm); others open their url. 11 and 15 are
 * switches.
 */
public class MineItemActionDialog {

    /**
     * Implemented by the caller to carry out the clear-cache and message-indicator outcomes.
     */
    public interface Callback {
        void onClearCache();

        void onIndicatorCleared();
    }

    public static void handleClick(Activity activity, MineItemEntity item, final Callback callback) {
        // Read once before the switch; only the footprint and comment cases use it.
        boolean isLogin = AccountUtils.isLogin(activity);
        switch (item.getTypename()) {
            case 1:
                if (isLogin) {
                    open(activity, new Intent(activity, MyFootprintActivity.class));
                } else {
                    ActivityUtils.startLoginActivity(activity, LoginType.LOGIN);
                }
                break;
            case 3:
                // MineFragment.afterLogin goes on to the list after a MYCOMMENT login.
                if (isLogin) {
                    open(activity, new Intent(activity, MyCommentListActivity.class));
                } else {
                    ActivityUtils.startLoginActivity(activity, LoginType.MYCOMMENT);
                }
                break;
            case 5:
                open(activity, new Intent(activity, MessageActivity.class));
                // Called right after the messages screen is started, without waiting for anything
                // to be read there.
                callback.onIndicatorCleared();
                break;
            case 12:
                // Nothing is cleared here. Clearing happens in the callback, and only from the
                // positive button; the negative button just closes the dialog.
                DialogUtils.getInstance(activity).createAlertDialog(null, activity.getString(R.string.confirm_clear_cache), null, null,
                        new DialogUtils.OnAlertDialogListener() {
                            @Override
                            public void onPositiveClick(Dialog dialog, View view) {
                                dialog.dismiss();
                                callback.onClearCache();
                            }

                            @Override
                            public void onNegativeClick(Dialog dialog, View view) {
                                dialog.dismiss();
                            }
                        }).show();
                break;
            default:
                // The switch typenames also fall here, so they do nothing on tap unless they carry
                // a url.
                if (!TextUtils.isEmpty(item.getUrl())) {
                    open(activity, new Intent(activity, LinkActivity.class)
                            .putExtra("title", item.getName()).putExtra("url", item.getUrl()));
                }
                break;
        }
    }

    private static void open(Activity activity, Intent intent) {
        // Every screen opened from this class goes through here, so all of them share animation 0.
        activity.startActivity(intent);
        AnimationUtil.setActivityAnimation(activity, 0);
    }
}
