/*
 * Holds one notice's id, title, body, time and read state, with setters only for the two read
 * flags.
 */
package com.ixnovik.homehelper.business.bean;

/**
 * A system or bonus notice. Order notices (NotiOrderBean) use is_read instead of isread.
 */
public class NotificationBean {
    private String guid;
    private String title;
    private String content;
    private String time;
    /**
     * Both flags default to false, so a notice read through the other kind's getter looks unread.
     */
    private boolean isread;
    private boolean is_read;

    public String getGuid() {
        return guid;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public boolean isIsread() {
        return isread;
    }

    public void setIsread(boolean isread) {
        this.isread = isread;
    }

    public boolean isIs_read() {
        return is_read;
    }

    public void setIs_read(boolean is_read) {
        this.is_read = is_read;
    }
}
