/*
 * Adds a hire_time string beside the generic payload; the string stays null unless it is set.
 */
package com.ixnovik.homehelper.business.response;

/**
 *            订单列表的dada 与时间
 */

public class DataTimeResp<T> extends DataResp<T> {

    private String hire_time;

    public String getHire_time() {
        return hire_time;
    }

    public void setHire_time(String hire_time) {
        this.hire_time = hire_time;
    }


}
