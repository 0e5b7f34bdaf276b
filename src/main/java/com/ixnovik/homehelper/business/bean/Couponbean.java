package com.ixnovik.homehelper.business.bean;

import java.io.Serializable;

/**
 * A coupon (Auxiliary/GetCoupon, Order/GetOrderCoupon). type "Reduction" takes satisfy yuan off
 * orders over greater; other types take rebate as a discount factor (0.85 shows as 8.5折).
 */
public class Couponbean implements Serializable {
    private String coupon_id;
    private String type;
    private String type_name;
    private String satisfy;
    private String greater;
    private double rebate;
    private String expire_time;
    private String commodity;
    /**
     * Counts of the list's tabs, copied onto the first coupon of a page; not keys of a coupon.
     */
    private int unAlready;
    private int already;
    private int overdue;

    public String getCoupon_id() {
        return coupon_id;
    }

    public String getType() {
        return type;
    }

    public String getType_name() {
        return type_name;
    }

    public String getSatisfy() {
        return satisfy;
    }

    public String getGreater() {
        return greater;
    }

    public double getRebate() {
        return rebate;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public String getCommodity() {
        return commodity;
    }

    public int getUnAlready() {
        return unAlready;
    }

    public void setUnAlready(int unAlready) {
        this.unAlready = unAlready;
    }

    public int getAlready() {
        return already;
    }

    public void setAlready(int already) {
        this.already = already;
    }

    public int getOverdue() {
        return overdue;
    }

    public void setOverdue(int overdue) {
        this.overdue = overdue;
    }
}
