package com.drabetro.cloud.blackvideoList;

import com.drabetro.cloud.blackvideoList.entity.CalendarEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * The cells of a month for a 7-column grid, weeks starting on Sunday. Blank cells (day 0) stand
 * before the 1st and after the last day, to whole weeks and at least minWeeks rows.
 */
public class CalendarHelper {

    /** yymm: "yyyy年M月". */
    public static List<CalendarEntity> getDays(String yymm, int minWeeks) {
        int year = Integer.parseInt(yymm.substring(0, yymm.indexOf("年")));
        int month = Integer.parseInt(yymm.substring(yymm.indexOf("年") + 1, yymm.indexOf("月")));
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int blanks = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int cells = Math.max(minWeeks * 7, (blanks + days + 6) / 7 * 7);
        List<CalendarEntity> list = new ArrayList<>();
        for (int i = 0; i < cells; i++) {
            int day = i - blanks + 1;
            list.add(day >= 1 && day <= days ? new CalendarEntity(year, month, day) : new CalendarEntity(year, month, 0));
        }
        return list;
    }
}
