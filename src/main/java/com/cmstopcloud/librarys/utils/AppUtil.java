package com.cmstopcloud.librarys.utils;

import android.content.Context;
import android.util.Log;

import com.drabetro.cloud.officialaccount.entity.PlatformItem;
import com.drabetro.cloud.readstate.ReadStateHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.List;

public class AppUtil {

    /**
     * Keeps an object under a key: Java serialization into the file named after the key in
     * getFilesDir(). The object (and what it holds) must be Serializable.
     */
    public static synchronized void saveDataToLocate(Context context, String key, Object data) {
        File file = new File(context.getFilesDir(), key);
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(data);
        } catch (IOException e) {
            Log.e("AppUtil", "saveDataToLocate " + key, e);
        }
    }

    /**
     * Marks the official-account items already opened (read key "PLATFORM" + content id) as read.
     */
    public static void setPlatformReadedProperty(Context context, List<PlatformItem> items) {
        if (items == null) {
            return;
        }
        for (PlatformItem item : items) {
            item.setIsReaded(ReadStateHelper.isRead(context, "PLATFORM" + item.getContentid()) ? 1 : 0);
        }
    }
}
