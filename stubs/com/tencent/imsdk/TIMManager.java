/*
 * Each call here finishes before it returns and runs its callback on the caller's thread, whereas
 * the real SDK answers after a round trip to Tencent's servers. Login takes any non-empty userSig
 * with no signature check; the real server verifies it.
 */
package com.tencent.imsdk;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

// Stand-in for the Tencent IM SDK's TIMManager. It is the IM backend as well: every user's messages
// are kept in memory for the process, so a user who logs in here gets what others sent meanwhile.
public class TIMManager {
    static final int ERR_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_PARAMETERS = 6017;
    private static final TIMManager INSTANCE = new TIMManager();

    private final List<TIMMessage> messages = new ArrayList<>();
    /**
     * A user becomes a member of a group here only by sending a message to it. The real service
     * keeps membership through its group APIs and does not accept group messages from non-members.
     */
    private final Map<String, Set<String>> groupMembers = new HashMap<>();
    // keyed by user|type|peer: the seq read up to, the seq deleted up to
    private final Map<String, Long> readUpTo = new HashMap<>();
    private final Map<String, Long> clearedUpTo = new HashMap<>();
    // keyed by user: the seq up to which messages were handed to the listeners
    private final Map<String, Long> delivered = new HashMap<>();
    private final List<TIMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private TIMUserConfig userConfig;
    private String loginUser = "";
    private long lastSeq;

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public void login(String identifier, String userSig, TIMCallBack callback) {
        if (TextUtils.isEmpty(identifier) || TextUtils.isEmpty(userSig)) {
            callback.onError(ERR_INVALID_PARAMETERS, "identifier or userSig is empty");
            return;
        }
        synchronized (this) {
            loginUser = identifier;
        }
        callback.onSuccess();
        deliver();
        refresh();
    }

    public void logout(TIMCallBack callback) {
        boolean wasIn;
        synchronized (this) {
            wasIn = !loginUser.isEmpty();
            loginUser = "";
        }
        if (!wasIn) {
            callback.onError(ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        callback.onSuccess();
        refresh();
    }

    public synchronized String getLoginUser() {
        return loginUser;
    }

    public void setUserConfig(TIMUserConfig config) {
        userConfig = config;
    }

    public void addMessageListener(TIMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        listeners.remove(listener);
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(type, peer);
    }

    /** The logged-in user's conversations, latest message first. */
    public synchronized List<TIMConversation> getConversationList() {
        List<TIMConversation> list = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            TIMMessage m = messages.get(i);
            String peer = peerOf(m);
            if (peer != null && m.seq > mark(clearedUpTo, m.type, peer) && seen.add(m.type + "|" + peer)) {
                list.add(new TIMConversation(m.type, peer));
            }
        }
        return list;
    }

    /** Hides the conversation and its messages so far from the logged-in user. */
    public boolean deleteConversation(TIMConversationType type, String peer) {
        boolean had;
        synchronized (this) {
            had = !messagesOf(new TIMConversation(type, peer), 1, null).isEmpty();
            clearedUpTo.put(key(type, peer), lastSeq);
        }
        refresh();
        return had;
    }

    void send(TIMConversation conversation, TIMMessage msg, TIMValueCallBack<TIMMessage> callback) {
        synchronized (this) {
            if (!loginUser.isEmpty()) {
                msg.sender = loginUser;
                msg.type = conversation.getType();
                msg.target = conversation.getPeer();
                msg.seq = ++lastSeq;
                msg.time = System.currentTimeMillis() / 1000;
                messages.add(msg);
                if (msg.type == TIMConversationType.Group) {
                    Set<String> members = groupMembers.get(msg.target);
                    if (members == null) {
                        groupMembers.put(msg.target, members = new HashSet<>());
                    }
                    members.add(loginUser);
                }
            }
        }
        if (msg.seq == 0) {
            callback.onError(ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        callback.onSuccess(msg);
        refresh();
    }

    synchronized List<TIMMessage> messagesOf(TIMConversation c, int count, TIMMessage before) {
        List<TIMMessage> list = new ArrayList<>();
        long cleared = mark(clearedUpTo, c.getType(), c.getPeer());
        for (int i = messages.size() - 1; i >= 0 && list.size() < count; i--) {
            TIMMessage m = messages.get(i);
            if (m.seq > cleared && (before == null || m.seq < before.seq) && m.type == c.getType()
                    && c.getPeer().equals(peerOf(m))) {
                list.add(m);
            }
        }
        return list;
    }

    synchronized long unreadCount(TIMConversation c) {
        long from = Math.max(mark(readUpTo, c.getType(), c.getPeer()), mark(clearedUpTo, c.getType(), c.getPeer()));
        long count = 0;
        for (TIMMessage m : messages) {
            if (m.seq > from && m.type == c.getType() && !loginUser.equals(m.sender) && c.getPeer().equals(peerOf(m))) {
                count++;
            }
        }
        return count;
    }

    void markRead(TIMConversation c, TIMMessage last) {
        synchronized (this) {
            readUpTo.put(key(c.getType(), c.getPeer()), last == null ? lastSeq : last.seq);
        }
        refresh();
    }

    /** Hands the messages others sent to the logged-in user, not yet handed over, to the listeners. */
    private void deliver() {
        List<TIMMessage> fresh = new ArrayList<>();
        synchronized (this) {
            Long from = delivered.get(loginUser);
            for (TIMMessage m : messages) {
                if (m.seq > (from == null ? 0 : from) && !loginUser.equals(m.sender) && peerOf(m) != null) {
                    fresh.add(m);
                }
            }
            delivered.put(loginUser, lastSeq);
        }
        if (fresh.isEmpty()) {
            return;
        }
        for (TIMMessageListener listener : listeners) {
            if (listener.onNewMessages(fresh)) {
                break;
            }
        }
    }

    private void refresh() {
        TIMRefreshListener listener = userConfig == null ? null : userConfig.getRefreshListener();
        if (listener != null) {
            listener.onRefreshConversation(getConversationList());
        }
    }

    /** The peer of m's conversation for the logged-in user, or null if m isn't theirs. */
    private String peerOf(TIMMessage m) {
        if (loginUser.isEmpty()) {
            return null;
        }
        if (m.type == TIMConversationType.Group) {
            Set<String> members = groupMembers.get(m.target);
            return members != null && members.contains(loginUser) ? m.target : null;
        }
        if (loginUser.equals(m.sender)) {
            return m.target;
        }
        return loginUser.equals(m.target) ? m.sender : null;
    }

    private String key(TIMConversationType type, String peer) {
        return loginUser + "|" + type + "|" + peer;
    }

    private long mark(Map<String, Long> marks, TIMConversationType type, String peer) {
        Long seq = marks.get(key(type, peer));
        return seq == null ? 0 : seq;
    }
}
