/*
 * Supplies the "push" type to the shared notice list and records the push list as read after each
 * successful load.
 */
package com.drabetro.cloud.message;

import com.drabetro.cloud.base.SharePreferenceHelper;

/**
 * Message centre tab 0: the push notices.
 */
public class PushNotifyFragment extends NotifyListFragment {

    @Override
    protected String getType() {
        return "push";
    }

    @Override
    protected void markReaded() {
        SharePreferenceHelper.setPushListReaded(currentActivity);
    }
}
