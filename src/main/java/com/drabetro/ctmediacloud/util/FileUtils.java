package com.drabetro.ctmediacloud.util;

import java.io.File;

public class FileUtils {

    /** Moves the file to the new path, replacing what is there. */
    public static boolean rename(String from, String to) {
        File target = new File(to);
        if (target.exists()) {
            target.delete();
        }
        return new File(from).renameTo(target);
    }
}
