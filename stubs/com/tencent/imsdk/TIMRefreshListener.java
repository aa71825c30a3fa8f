package com.tencent.imsdk;

import java.util.List;

// Stand-in for the Tencent IM SDK's refresh listener: told when the conversation list changes.
public interface TIMRefreshListener {
    void onRefresh();

    void onRefreshConversation(List<TIMConversation> conversations);
}
