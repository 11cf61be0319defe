package com.sellelia.sleep.bean;

/**
 * One day of the seven-day strip.
 */
public class CalendarBean {

    /**
     * The weekday's label.
     */
    private String week;
    /**
     * The day of the month.
     */
    private String day;
    /**
     * The whole date, "yyyy年MM月dd日".
     */
    private String allDate;

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getAllDate() {
        return allDate;
    }

    public void setAllDate(String allDate) {
        this.allDate = allDate;
    }
}
