/*
 * Receives Xiaomi push SDK callbacks. A clicked notification's "n_extras" payload is handed to
 * PushDispatcher, and a successful registration passes the regId to HmsTokenUploader for upload.
 * Command results update this receiver's fields for registration id, alias, account, topic and
 * accepted time window, and failures are logged with the SDK's reason. Pass-through messages are
 * ignored.
 */
package com.nortato.push.mi;

import android.content.Context;
import android.text.TextUtils;

import com.drabetro.cloud.utils.LogUtils2;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.nortato.push.PushDispatcher;
import com.nortato.push.hms.HmsTokenUploader;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;
import java.util.Map;

public class MiPushMessageReceiver extends PushMessageReceiver {

    /**
     * These fields hold the last values reported by successful results, each overwritten by the
     * next matching one, and live only on this receiver instance.
     */
    private String regId;// 注册信息
    private String account;
    private String alias;
    private String topic;
    private String acceptStartTime;
    private String acceptEndTime;

    /**
     * 取出消息中的 n_extras 并分发
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        if (message != null) {
            Map<String, String> extra = message.getExtra();
            // A missing key yields null, which dispatchPush only logs.
            String custom = extra.get("n_extras");
            PushDispatcher.getInstance().dispatchPush(custom, context);// 解析推送内容
        }

    }


    /**
     * 记录消息的 topic 或 alias
     */
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {

        // A message with a topic records only the topic; the alias is kept only when no topic is
        // present.
        if (!TextUtils.isEmpty(message.getTopic())) {
            topic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            alias = message.getAlias();
        }

    }


    /**
     * 命令执行结果
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // These are the first and second command arguments, or null when the list is absent or too
        // short; a one-element list sets cmdArg1 and leaves cmdArg2 null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments
                .get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments
                .get(1) : null);
        if ("register".equals(command)) {
            // A result code of 0 marks success here and in every branch below, and only then is
            // the argument stored.
            if (message.getResultCode() == 0L) {
                regId = cmdArg1;
                LogUtils2.log("miPush 注册成功  ");
            } else {
                LogUtils2.log("miPush 注册失败");
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                alias = cmdArg1;
                LogUtils2.log("miPush 设置别名成功：" + alias);
            } else {
                LogUtils2.log("miPush 设置别名失败："
                        + message.getReason());
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                // Unsetting stores the returned argument as the current alias, just as set-alias
                // does.
                alias = cmdArg1;
                LogUtils2.log("miPush 注销设置别名成功："
                        + alias);
            } else {
                LogUtils2.log("miPush 注销设置别名失败："
                        + message.getReason());
            }
        } else if ("set-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                account = cmdArg1;
                LogUtils2
                        .log("miPush set_account_success：" + account);
            } else {
                LogUtils2.log("miPush set_account_fail：" + message.getReason());
            }
        } else if ("unset-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                // As with aliases, a successful unset still stores the returned argument as the
                // account.
                account = cmdArg1;
                LogUtils2
                        .log("miPush unset_account_success："
                                + account);
            } else {
                LogUtils2.log("miPush unset_account_fail："
                        + message.getReason());
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                topic = cmdArg1;
                LogUtils2
                        .log("miPush subscribe_topic_success："
                                + topic);
            } else {
                LogUtils2.log("miPush subscribe_topic_fail："
                        + message.getReason());
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                topic = cmdArg1;
                LogUtils2.log(
                        "miPush unsubscribe_topic_success："
                                + topic);
            } else {
                LogUtils2.log("miPush unsubscribe_topic_fail："
                        + message.getReason());
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                // Both arguments of the accept-time result are stored as strings, unparsed.
                acceptStartTime = cmdArg1;
                acceptEndTime = cmdArg2;
                LogUtils2.log(
                        "miPush set_accept_time_success："
                                + acceptStartTime + " -- "
                                + acceptEndTime);
            } else {
                LogUtils2.log("miPush set_accept_time_fail："
                        + message.getReason());
            }
        } else {
            // Any other command is logged as JSON, and a serialization failure is printed instead
            // of escaping the callback.
            try {
                LogUtils2.log("miPush " + FastJsonTools.createJsonString(message));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        LogUtils2.log("miPush onReceiveRegisterResult  ");
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Only the first argument is read here; on success it becomes regId.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        // Only a register result is acted on, handing the regId to the token uploader. Other
        // commands are only logged.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                regId = cmdArg1;
                LogUtils2.log("miPush 注册成功");
                // Passing the regId as the token stores it and starts an upload right away.
                HmsTokenUploader.getInstance().onTokenReceived(regId);
            } else {
                LogUtils2.log("miPush 注册失败");
            }
        } else {
            try {
                LogUtils2.log("miPush " + FastJsonTools.createJsonString(message));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Puts a space before each name and one after the last: {"a","b"} gives " a b ", and an empty
     * array gives " ".
     */
    public String formatPermissions(String[] permissions) {
        String text = " ";
        for (String permission : permissions) {
            text += permission + " ";
        }
        return text;
    }

    @Override
    public void onRequirePermissions(Context context, String[] permission) {
        // super.onRequirePermissions runs before the permissions are logged.
        super.onRequirePermissions(context, permission);
        LogUtils2.log("miPush onRequirePermissions is called. need permission" + formatPermissions(permission));
    }

    /**
     * Pass-through messages are ignored.
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {

    }
}
