package com.drabetro.cloud.blackvideoList.entity;

/**
 * One day cell of the month grid (month 1-based); dateSelect marks the picked day.
 */
public class CalendarEntity {
    private int year;
    private int month;
    private int day;
    private boolean dateSelect;

    public CalendarEntity(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public boolean isDateSelect() {
        return dateSelect;
    }

    public void setDateSelect(boolean dateSelect) {
        this.dateSelect = dateSelect;
    }
}
