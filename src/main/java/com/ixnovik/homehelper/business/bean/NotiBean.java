package com.ixnovik.homehelper.business.bean;

/**
 * One notification category of the notifications tab (Auxiliary/GetConsumerNotice).
 */
public class NotiBean {
    private String launch_name;
    /**
     * The latest notice of the category.
     */
    private String notice;
    private String time;
    private boolean isread;
    /**
     * The unread total of all categories, set on the first row only.
     */
    private int count;

    public String getLaunch_name() {
        return launch_name;
    }

    public String getNotice() {
        return notice;
    }

    public String getTime() {
        return time;
    }

    public boolean isIsread() {
        return isread;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
