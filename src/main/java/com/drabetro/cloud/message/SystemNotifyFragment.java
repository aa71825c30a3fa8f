/*
 * Supplies the "system" type to the shared notice list and records the system list as read after
 * each successful load.
 */
package com.drabetro.cloud.message;

import com.drabetro.cloud.base.SharePreferenceHelper;

/**
 * Message centre tab 1: the system notices.
 */
public class SystemNotifyFragment extends NotifyListFragment {

    @Override
    protected String getType() {
        return "system";
    }

    @Override
    protected void markReaded() {
        SharePreferenceHelper.setSystemListReaded(currentActivity);
    }
}
