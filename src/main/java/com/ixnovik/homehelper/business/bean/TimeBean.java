/*
 * Holds one year and one month as text, plus a selection flag. PointDetailFragment fills the year
 * and month from a Calendar, with the month counted from 1.
 */
package com.ixnovik.homehelper.business.bean;

/**
 * A month of the account history filter.
 */
public class TimeBean {
    private String year;
    private String month;
    private boolean selected;

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    /**
     * The text has no leading zero when PointDetailFragment sets it, so March is "3".
     */
    public void setMonth(String month) {
        this.month = month;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
