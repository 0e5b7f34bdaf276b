/*
 * Extends the generic data reply with three integer coupon counts by status. Each count defaults
 * to 0 when it is never set.
 */
package com.ixnovik.homehelper.business.response;

public class CouponResp<T> extends DataResp<T> {

    private int UnAlready; //未使用
    private int Already;   //已使用
    private int Overdue;  //已过期


    public int getUnAlready() {
        return UnAlready;
    }

    public void setUnAlready(int unAlready) {
        UnAlready = unAlready;
    }

    public int getAlready() {
        return Already;
    }

    public void setAlready(int already) {
        Already = already;
    }

    public int getOverdue() {
        return Overdue;
    }

    public void setOverdue(int overdue) {
        Overdue = overdue;
    }
}
