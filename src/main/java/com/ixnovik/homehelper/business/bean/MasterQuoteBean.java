/*
 * Serializable holder for one quote: an amount, an int estimate and a time string, together with
 * location, photo, phone, bond and exam strings, service and evaluation counts, praise, promise
 * and message strings, a distance, the order id and w_id. Every field is a primitive or a String,
 * so default Java serialization covers the whole object. Accessors store and return values as
 * given.
 */
package com.ixnovik.homehelper.business.bean;

import java.io.Serializable;

public class MasterQuoteBean implements Serializable {

    private float distance;
    /**
     * The amount is stored as a double and ow_estimate as an int; neither is checked for sign or
     * range.
     */
    private double ow_amount;
    private int ow_estimate;
    private String ow_time;
    private double bi_lat;
    private double bi_lon;
    private String bi_photo;
    private String bi_phone;
    /**
     * bond and exam have no bi_ prefix here, unlike bi_bond and bi_examination in MasterBean, so
     * moving values between the two classes needs each field mapped by hand.
     */
    private String bond;
    private String exam;
    private String bi_name;
    private int service_count;
    private int evaluation_count;
    /**
     * praise is an int here but a float in MasterBean, so a value such as 4.8 can't be held here
     * without losing its fraction.
     */
    private int praise;
    private String op_promise_two_name;
    private String op_other_msg;
    //订单id
    private String ow_o_id;
    /**
     * w_id is a plain string, and nothing here checks it against ow_o_id; both stay null until
     * set.
     */
    private String w_id;

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public double getOw_amount() {
        return ow_amount;
    }

    public void setOw_amount(double ow_amount) {
        this.ow_amount = ow_amount;
    }

    public int getOw_estimate() {
        return ow_estimate;
    }

    public void setOw_estimate(int ow_estimate) {
        this.ow_estimate = ow_estimate;
    }

    public String getOw_time() {
        return ow_time;
    }

    public void setOw_time(String ow_time) {
        this.ow_time = ow_time;
    }

    public double getBi_lat() {
        return bi_lat;
    }

    public void setBi_lat(double bi_lat) {
        this.bi_lat = bi_lat;
    }

    public double getBi_lon() {
        return bi_lon;
    }

    public void setBi_lon(double bi_lon) {
        this.bi_lon = bi_lon;
    }

    public String getBi_name() {
        return bi_name;
    }

    public void setBi_name(String bi_name) {
        this.bi_name = bi_name;
    }

    public int getService_count() {
        return service_count;
    }

    public void setService_count(int service_count) {
        this.service_count = service_count;
    }

    public int getEvaluation_count() {
        return evaluation_count;
    }

    public void setEvaluation_count(int evaluation_count) {
        this.evaluation_count = evaluation_count;
    }

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public String getOp_promise_two_name() {
        return op_promise_two_name;
    }

    public void setOp_promise_two_name(String op_promise_two_name) {
        this.op_promise_two_name = op_promise_two_name;
    }

    public String getOp_other_msg() {
        return op_other_msg;
    }

    public void setOp_other_msg(String op_other_msg) {
        this.op_other_msg = op_other_msg;
    }

    public String getOw_o_id() {
        return ow_o_id;
    }

    public void setOw_o_id(String ow_o_id) {
        this.ow_o_id = ow_o_id;
    }

    public String getW_id() {
        return w_id;
    }

    public void setW_id(String w_id) {
        this.w_id = w_id;
    }

    public String getBi_photo() {
        return bi_photo;
    }

    public void setBi_photo(String bi_photo) {
        this.bi_photo = bi_photo;
    }


    public String getBi_phone() {
        return bi_phone;
    }

    public void setBi_phone(String bi_phone) {
        this.bi_phone = bi_phone;
    }

    public String getBond() {
        return bond;
    }

    public void setBond(String bond) {
        this.bond = bond;
    }

    public String getExam() {
        return exam;
    }

    public void setExam(String exam) {
        this.exam = exam;
    }
}
