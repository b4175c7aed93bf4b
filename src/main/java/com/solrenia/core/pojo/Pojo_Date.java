/*
 * Holds five text parts of a date, fixed by the constructor; nothing here parses or checks them.
 */
package com.solrenia.core.pojo;

/**
 * A date split into the texts the ride cards show.
 */
public class Pojo_Date {
    private String date;
    private String month;
    private String year;
    private String day;
    private String time;

    /**
     * Takes date, month, year, day and time in that order; all are Strings, so a swapped pair
     * still compiles.
     */
    public Pojo_Date(String date, String month, String year, String day, String time) {
        this.date = date;
        this.month = month;
        this.year = year;
        this.day = day;
        this.time = time;
    }

    public String getDate() {
        return date;
    }

    public String getMonth() {
        return month;
    }

    public String getYear() {
        return year;
    }

    public String getDay() {
        return day;
    }

    public String getTime() {
        return time;
    }
}
