/*
 * Returns the absolute path of a "player" folder in the app's internal files directory, creating
 * the folder first when it is missing.
 */
package com.mivaro.oneplayer.commonutils.file;

import android.content.Context;

import java.io.File;

/**
 * The player's working folders.
 */
public class DirectoryManager {

    public static String getPlayerDir(Context context) {
        File dir = new File(context.getFilesDir(), "player");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
