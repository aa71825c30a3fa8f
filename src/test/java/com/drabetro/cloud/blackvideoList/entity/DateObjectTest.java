/*
 * Checks DateObject's copy constructor and title recomputation. The month and year setters change
 * only the fields, YYMM follows them only after resetDate, and changing a copy leaves the
 * original's YYMM and month as they were.
 */
package com.drabetro.cloud.blackvideoList.entity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;
import java.util.TimeZone;

public class DateObjectTest {

    /** CalendarActivity pages a copy of today forward from December and parses YYMM at 年/月. */
    @Test
    public void monthTitleFollowsPagingAcrossYearEnd() {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        calendar.set(2023, Calendar.DECEMBER, 31);
        DateObject today = new DateObject(calendar);
        assertEquals("2023年12月", today.YYMM);
        assertEquals(31, today.day);

        DateObject current = new DateObject(today);
        // Paging forward from December: month 1 of the next year, the step the comment above
        // describes.
        current.setMonth(1);
        current.setYear(current.year + 1);
        assertEquals("2023年12月", current.YYMM);
        current.resetDate();
        assertEquals("2024年1月", current.YYMM);
        assertEquals("2023年12月", today.YYMM);
        assertEquals(12, today.month);
    }
}
