package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

// Stand-in for the Tencent IM SDK's message: elements plus what the in-memory backend stamps on send.
public class TIMMessage {
    private final List<TIMElem> elems = new ArrayList<>();
    String sender;
    TIMConversationType type;
    String target; // the receiver: a user id (C2C) or a group id
    long seq;
    long time;

    public int addElement(TIMElem elem) {
        elems.add(elem);
        return 0;
    }

    public int getElementCount() {
        return elems.size();
    }

    public TIMElem getElement(int i) {
        return elems.get(i);
    }

    public String getSender() {
        return sender;
    }

    public boolean isSelf() {
        return sender != null && sender.equals(TIMManager.getInstance().getLoginUser());
    }

    /** Send time in seconds. */
    public long timestamp() {
        return time;
    }

    public String getMsgId() {
        return String.valueOf(seq);
    }

    /** The conversation as the logged-in user sees it. */
    public TIMConversation getConversation() {
        if (type == null) {
            return null;
        }
        return new TIMConversation(type, type == TIMConversationType.C2C && !isSelf() ? sender : target);
    }
}
