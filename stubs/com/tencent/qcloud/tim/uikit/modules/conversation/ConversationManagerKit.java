package com.tencent.qcloud.tim.uikit.modules.conversation;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

// Stand-in for Tencent TUIKit's ConversationManagerKit: builds the list rows from the IM stand-in,
// pinned rows first, keeps each user's pins in memory and refreshes the shown list on changes.
public class ConversationManagerKit implements TIMRefreshListener, TIMMessageListener {
    private static ConversationManagerKit instance;
    /**
     * Pins are lost when the process ends, whereas TUIKit keeps them per user in
     * SharedPreferences.
     */
    private final Map<String, Set<String>> tops = new HashMap<>();
    private ConversationListAdapter adapter;

    private ConversationManagerKit() {
        TIMManager.getInstance().setUserConfig(new TIMUserConfig().setRefreshListener(this));
        TIMManager.getInstance().addMessageListener(this);
    }

    public static synchronized ConversationManagerKit getInstance() {
        if (instance == null) {
            instance = new ConversationManagerKit();
        }
        return instance;
    }

    /** Shows the conversations in adapter from now on. */
    public void setAdapter(ConversationListAdapter adapter) {
        this.adapter = adapter;
        refresh();
    }

    public List<ConversationInfo> loadConversation() {
        Set<String> top = topsOfUser();
        List<ConversationInfo> pinned = new ArrayList<>();
        List<ConversationInfo> others = new ArrayList<>();
        for (TIMConversation c : TIMManager.getInstance().getConversationList()) {
            ConversationInfo info = new ConversationInfo();
            info.setId(c.getPeer());
            info.setTitle(c.getPeer());
            info.setGroup(c.getType() == TIMConversationType.Group);
            info.setUnRead((int) c.getUnreadMessageNum());
            TIMMessage last = c.getLastMsg();
            info.setLastMessageTime(last == null ? 0 : last.timestamp());
            info.setTop(top.contains(topKey(info)));
            (info.isTop() ? pinned : others).add(info);
        }
        pinned.addAll(others);
        return pinned;
    }

    /** Pins the conversation, or unpins it if pinned. */
    public void setConversationTop(ConversationInfo info) {
        Set<String> top = topsOfUser();
        info.setTop(!top.remove(topKey(info)));
        if (info.isTop()) {
            top.add(topKey(info));
        }
        refresh();
    }

    public void deleteConversation(ConversationInfo info) {
        topsOfUser().remove(topKey(info));
        TIMManager.getInstance().deleteConversation(info.isGroup() ? TIMConversationType.Group : TIMConversationType.C2C, info.getId());
        refresh();
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    @Override
    public void onRefreshConversation(List<TIMConversation> conversations) {
        refresh();
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        refresh();
        return false;
    }

    private void refresh() {
        if (adapter != null) {
            adapter.setDataSource(loadConversation());
        }
    }

    private Set<String> topsOfUser() {
        String user = TIMManager.getInstance().getLoginUser();
        Set<String> top = tops.get(user);
        if (top == null) {
            tops.put(user, top = new HashSet<>());
        }
        return top;
    }

    private static String topKey(ConversationInfo info) {
        return (info.isGroup() ? "group|" : "c2c|") + info.getId();
    }
}
