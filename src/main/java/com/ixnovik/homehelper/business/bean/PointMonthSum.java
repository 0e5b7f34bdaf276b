/*
 * Holds three text values for a month header, each with a getter and a setter.
 */
package com.ixnovik.homehelper.business.bean;

/**
 * The month header of the account history: title, total spent, total earned.
 */
public class PointMonthSum {
    private String title;
    /**
     * The totals are text, so the header shows them as given, with no number formatting here.
     */
    private String defray;
    private String revenue;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDefray() {
        return defray;
    }

    public void setDefray(String defray) {
        this.defray = defray;
    }

    public String getRevenue() {
        return revenue;
    }

    public void setRevenue(String revenue) {
        this.revenue = revenue;
    }
}
