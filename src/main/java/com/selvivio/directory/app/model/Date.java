/*
 * Plain day, month and year holder with no checks, so any int is accepted; HrElement keeps one for
 * the start and one for the end of an element.
 */
package com.selvivio.directory.app.model;

public class Date {

    private int day;
    private int month;
    private int year;

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
