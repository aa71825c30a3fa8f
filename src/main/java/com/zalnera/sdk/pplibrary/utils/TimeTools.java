/*
 * Formats the current time in the default time zone as a 12-digit minute stamp, with a new
 * formatter on each call.
 */
package com.zalnera.sdk.pplibrary.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeTools {

    /**
     * Now, to the minute: yyyyMMddHHmm.
     */
    public static String getDateByHm() {
        return new SimpleDateFormat("yyyyMMddHHmm", Locale.US).format(new Date());
    }
}
