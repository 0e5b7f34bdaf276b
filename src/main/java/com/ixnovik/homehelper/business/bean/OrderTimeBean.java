/*
 * Holds one time record of an order as plain fields with getters and setters. The time stays a
 * string and is not parsed here.
 */
package com.ixnovik.homehelper.business.bean;

public class OrderTimeBean {

    private String ofr_id;
    private String ofr_o_id;
    /**
     * OrderStepBean.getStep reads this from the last record in its list, mapping 2 to 7 onto steps
     * and any other value to step 0.
     */
    private int ofr_status;
    private int ofr_type;
    private String ofr_ext;
    private String ofr_time;

    public String getOfr_id() {
        return ofr_id;
    }

    public void setOfr_id(String ofr_id) {
        this.ofr_id = ofr_id;
    }

    public String getOfr_o_id() {
        return ofr_o_id;
    }

    public void setOfr_o_id(String ofr_o_id) {
        this.ofr_o_id = ofr_o_id;
    }

    public int getOfr_status() {
        return ofr_status;
    }

    public void setOfr_status(int ofr_status) {
        this.ofr_status = ofr_status;
    }

    public int getOfr_type() {
        return ofr_type;
    }

    public void setOfr_type(int ofr_type) {
        this.ofr_type = ofr_type;
    }

    public String getOfr_ext() {
        return ofr_ext;
    }

    public void setOfr_ext(String ofr_ext) {
        this.ofr_ext = ofr_ext;
    }

    public String getOfr_time() {
        return ofr_time;
    }

    public void setOfr_time(String ofr_time) {
        this.ofr_time = ofr_time;
    }
}
