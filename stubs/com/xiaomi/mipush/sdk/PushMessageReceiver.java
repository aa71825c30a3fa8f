package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Stand-in for the Xiaomi push SDK's receiver base: turns the push broadcasts (laid out as in
// PushMessageHelper) into the callbacks below, which do nothing unless overridden.
public abstract class PushMessageReceiver extends BroadcastReceiver {

    /**
     * Runs each callback right inside onReceive, and so on the main thread, unlike Xiaomi's SDK,
     * whose receiver callbacks run on a non-UI thread.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (PushMessageHelper.ACTION_ERROR.equals(action)) {
            String[] permissions = intent.getStringArrayExtra(PushMessageHelper.KEY_PERMISSIONS);
            if (permissions != null) {
                onRequirePermissions(context, permissions);
            }
            return;
        }
        int type = intent.getIntExtra(PushMessageHelper.MESSAGE_TYPE, 0);
        if (type == PushMessageHelper.MESSAGE_TYPE_COMMAND) {
            MiPushCommandMessage command = (MiPushCommandMessage) intent.getSerializableExtra(PushMessageHelper.KEY_COMMAND);
            onCommandResult(context, command);
            if ("register".equals(command.getCommand())) {
                onReceiveRegisterResult(context, command);
            }
        } else if (type == PushMessageHelper.MESSAGE_TYPE_MESSAGE) {
            MiPushMessage message = (MiPushMessage) intent.getSerializableExtra(PushMessageHelper.KEY_MESSAGE);
            if (PushMessageHelper.ACTION_MESSAGE_ARRIVED.equals(action)) {
                onNotificationMessageArrived(context, message);
            } else if (message.isNotified()) {
                onNotificationMessageClicked(context, message);
            } else {
                onReceivePassThroughMessage(context, message);
            }
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onRequirePermissions(Context context, String[] permissions) {
    }
}
