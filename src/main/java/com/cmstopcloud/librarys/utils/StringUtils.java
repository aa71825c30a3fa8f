/*
 * Forwards the empty test to StringUtils2.
 */
package com.cmstopcloud.librarys.utils;

import com.nortato.util.StringUtils2;

public class StringUtils {

    /** True for null or "". */
    public static boolean isEmpty(String text) {
        return StringUtils2.isEmpty(text);
    }
}
