/*
 * Counts how often each member opened each official account, keeping a map from member id to a
 * list of account entries in one file. getClickRecords() rebuilds the map from the file on every
 * call; addClick() reads it, raises one count and writes the whole map back through AppUtil. Both
 * methods lock on the class, so calls within this process run one at a time.
 */
package com.drabetro.cloud.webres;

import android.content.Context;

import com.cmstopcloud.librarys.utils.AppUtil;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.OfficialAccountsEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * How often each member opened each official account (orders the accounts strip), kept in the file
 * "platform_click_records": member id -> counts.
 */
public class PlatformClickCache {

    static final String KEY = "platform_click_records";

    @SuppressWarnings("unchecked")
    public static synchronized Map<String, List<OfficialAccountsEntity>> getClickRecords(Context context) {
        File file = new File(context.getFilesDir(), KEY);
        // A missing or unreadable file gives an empty map, which the next addClick() then saves
        // over the old file.
        if (!file.exists()) {
            return new HashMap<>();
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (Map<String, List<OfficialAccountsEntity>>) in.readObject();
        } catch (Exception e) {
            return new HashMap<>();
        }
    }

    /** One more opening of the account by the current member. */
    public static synchronized void addClick(Context context, String accountId) {
        Map<String, List<OfficialAccountsEntity>> records = getClickRecords(context);
        String memberId = AccountUtils.getMemberId(context);
        List<OfficialAccountsEntity> counts = records.get(memberId);
        if (counts == null) {
            counts = new ArrayList<>();
            records.put(memberId, counts);
        }
        OfficialAccountsEntity count = null;
        // If an account appears twice in the list, the last match is the one counted.
        for (OfficialAccountsEntity entity : counts) {
            if (entity.getAccountId().equals(accountId)) {
                count = entity;
            }
        }
        if (count == null) {
            count = new OfficialAccountsEntity();
            count.setAccountId(accountId);
            counts.add(count);
        }
        // Example: counts [{a, 3}] and addClick(a) store 4; an unseen account b gets a new entry
        // counted up from its starting value.
        count.setNum(count.getNum() + 1);
        AppUtil.saveDataToLocate(context, KEY, records);
    }
}
