/*
 * Holds one entry's id, title, image source, link, two time strings and a show flag, each behind a
 * plain get/set pair; the times are not parsed and the link is not checked.
 */
package com.ixnovik.homehelper.business.bean;

public class NewCoupon {

    private String ap_time;

    private String ap_id;

    private String ap_img_src;

    private String ap_show_time;

    private String ap_link;

    private String ap_title;

    /**
     * is_show is a primitive boolean, so an entry reads as not shown until setIs_show(true) runs;
     * its getter follows the bean pattern as isIs_show.
     */
    private boolean is_show;

    public String getAp_id() {
        return ap_id;
    }

    public void setAp_id(String ap_id) {
        this.ap_id = ap_id;
    }

    public String getAp_time() {
        return ap_time;
    }

    public void setAp_time(String ap_time) {
        this.ap_time = ap_time;
    }

    public String getAp_show_time() {
        return ap_show_time;
    }

    public void setAp_show_time(String ap_show_time) {
        this.ap_show_time = ap_show_time;
    }

    public String getAp_img_src() {
        return ap_img_src;
    }

    public void setAp_img_src(String ap_img_src) {
        this.ap_img_src = ap_img_src;
    }

    public String getAp_link() {
        return ap_link;
    }

    public void setAp_link(String ap_link) {
        this.ap_link = ap_link;
    }

    public boolean isIs_show() {
        return is_show;
    }

    public void setIs_show(boolean is_show) {
        this.is_show = is_show;
    }

    public String getAp_title() {
        return ap_title;
    }

    public void setAp_title(String ap_title) {
        this.ap_title = ap_title;
    }
}
