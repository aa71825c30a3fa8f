package com.cmstopcloud.librarys.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Cache clearing and folder sizes.
 */
public class ClearDataUtils {

    /** Deletes what the app's cache dir holds. */
    public static void clearInternalCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    /** Deletes what the app's external cache dir holds, when external storage is mounted. */
    public static void clearExternalCache(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    /**
     * Deletes a file or a folder with all it holds. False when something could not be deleted.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory() && !deleteContents(dir)) {
            return false;
        }
        return dir != null && dir.delete();
    }

    /** Bytes of all files under the folder. */
    public static long getFolderSize(File file) throws Exception {
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += f.isDirectory() ? getFolderSize(f) : f.length();
            }
        }
        return size;
    }

    private static boolean deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        boolean ok = true;
        if (files != null) {
            for (File f : files) {
                ok &= deleteDir(f);
            }
        }
        return ok;
    }
}
