package com.cmstopcloud.librarys.utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class CalendarUtils {

    /**
     * Today as [day, month (1-12), year], in the GMT+08:00 zone the calendar screen uses for
     * today.
     */
    public static ArrayList<Integer> getCurrent() {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        ArrayList<Integer> current = new ArrayList<>();
        current.add(calendar.get(Calendar.DAY_OF_MONTH));
        current.add(calendar.get(Calendar.MONTH) + 1);
        current.add(calendar.get(Calendar.YEAR));
        return current;
    }
}
