/*
 * Holds one comment record: its own id; id strings named for a personal id, a business id and an
 * order id; text content; order-type and time strings; three int values; image, video and label
 * strings; and portrait URL and nickname strings. Every field has a plain get/set pair with no
 * checks, and MasterDetailbean carries a list of these as evaluate.
 */
package com.ixnovik.homehelper.business.bean;

public class CommentBean {

    private String oe_id;

    private String oe_personal_id;

    private String oe_business_id;

    private String oe_o_id;

    private String oe_content;

    /**
     * Order type and time stay plain strings here; nothing in this class parses or compares them.
     */
    private String oe_order_type;

    private String oe_time;

    /**
     * oe_problem, oe_timely and oe_attitude are primitives, so an unset value reads as 0 and can't
     * be told apart from a real 0 supplied by the data.
     */
    private int oe_problem;

    private int oe_timely;

    private int oe_attitude;

    /**
     * Image URL and video are single strings that this class never splits, so their format is up
     * to whoever fills them.
     */
    private String oe_img_url;

    private String oe_video;

    private String oe_lable;

    private String oe_portrait_url;

    private String oe_nick_name;

    public String getOe_id() {
        return oe_id;
    }

    public void setOe_id(String oe_id) {
        this.oe_id = oe_id;
    }

    public String getOe_personal_id() {
        return oe_personal_id;
    }

    public void setOe_personal_id(String oe_personal_id) {
        this.oe_personal_id = oe_personal_id;
    }

    public String getOe_business_id() {
        return oe_business_id;
    }

    public void setOe_business_id(String oe_business_id) {
        this.oe_business_id = oe_business_id;
    }

    public String getOe_o_id() {
        return oe_o_id;
    }

    public void setOe_o_id(String oe_o_id) {
        this.oe_o_id = oe_o_id;
    }

    public String getOe_content() {
        return oe_content;
    }

    public void setOe_content(String oe_content) {
        this.oe_content = oe_content;
    }

    public int getOe_problem() {
        return oe_problem;
    }

    public void setOe_problem(int oe_problem) {
        this.oe_problem = oe_problem;
    }

    public int getOe_timely() {
        return oe_timely;
    }

    public void setOe_timely(int oe_timely) {
        this.oe_timely = oe_timely;
    }

    public int getOe_attitude() {
        return oe_attitude;
    }

    public void setOe_attitude(int oe_attitude) {
        this.oe_attitude = oe_attitude;
    }

    public String getOe_img_url() {
        return oe_img_url;
    }

    public void setOe_img_url(String oe_img_url) {
        this.oe_img_url = oe_img_url;
    }

    public String getOe_video() {
        return oe_video;
    }

    public void setOe_video(String oe_video) {
        this.oe_video = oe_video;
    }

    public String getOe_lable() {
        return oe_lable;
    }

    public void setOe_lable(String oe_lable) {
        this.oe_lable = oe_lable;
    }

    public String getOe_portrait_url() {
        return oe_portrait_url;
    }

    public void setOe_portrait_url(String oe_portrait_url) {
        this.oe_portrait_url = oe_portrait_url;
    }

    public String getOe_nick_name() {
        return oe_nick_name;
    }

    public void setOe_nick_name(String oe_nick_name) {
        this.oe_nick_name = oe_nick_name;
    }

    public String getOe_order_type() {
        return oe_order_type;
    }

    public void setOe_order_type(String oe_order_type) {
        this.oe_order_type = oe_order_type;
    }

    public String getOe_time() {
        return oe_time;
    }

    public void setOe_time(String oe_time) {
        this.oe_time = oe_time;
    }
}
