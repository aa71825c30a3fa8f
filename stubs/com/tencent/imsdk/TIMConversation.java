package com.tencent.imsdk;

import java.util.List;

// Stand-in for the Tencent IM SDK's conversation: a handle whose reads go to the in-memory backend
// for the logged-in user.
public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    public long getUnreadMessageNum() {
        return TIMManager.getInstance().unreadCount(this);
    }

    public TIMMessage getLastMsg() {
        List<TIMMessage> list = TIMManager.getInstance().messagesOf(this, 1, null);
        return list.isEmpty() ? null : list.get(0);
    }

    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callback) {
        TIMManager.getInstance().send(this, msg, callback);
    }

    /** Up to count messages older than lastMsg (null: the newest), newest first. */
    public void getMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> callback) {
        if (TIMManager.getInstance().getLoginUser().isEmpty()) {
            callback.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        callback.onSuccess(TIMManager.getInstance().messagesOf(this, count, lastMsg));
    }

    /** Marks messages up to lastMsg (null: all) read. */
    public void setReadMessage(TIMMessage lastMsg, TIMCallBack callback) {
        TIMManager.getInstance().markRead(this, lastMsg);
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
