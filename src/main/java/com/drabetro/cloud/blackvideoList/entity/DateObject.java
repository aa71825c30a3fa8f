package com.drabetro.cloud.blackvideoList.entity;

import java.util.Calendar;

/**
 * A day of the calendar picker (month 1-based). YYMM is the month title "yyyy年M月"; call
 * resetDate after setYear/setMonth to bring it up to date.
 */
public class DateObject {
    public int year;
    public int month;
    public int day;
    public String YYMM;

    public DateObject(Calendar calendar) {
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        resetDate();
    }

    public DateObject(DateObject date) {
        year = date.year;
        month = date.month;
        day = date.day;
        resetDate();
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void resetDate() {
        YYMM = year + "年" + month + "月";
    }
}
