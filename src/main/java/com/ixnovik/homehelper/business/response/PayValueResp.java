/*
 * Adds an order id and two amounts to the code and message. Each amount is held as a double and
 * reads 0.0 when it is never set.
 */
package com.ixnovik.homehelper.business.response;

public class PayValueResp extends CodeResp{

    private String o_id;
    private double need_amount;
    private double total_amount;

    public String getO_id() {
        return o_id;
    }

    public void setO_id(String o_id) {
        this.o_id = o_id;
    }

    public double getNeed_amount() {
        return need_amount;
    }

    public void setNeed_amount(double need_amount) {
        this.need_amount = need_amount;
    }

    public double getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(double total_amount) {
        this.total_amount = total_amount;
    }
}
