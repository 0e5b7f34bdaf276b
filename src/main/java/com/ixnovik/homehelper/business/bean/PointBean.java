package com.ixnovik.homehelper.business.bean;

/**
 * One entry of the points or account history.
 */
public class PointBean {
    private String type;
    private String body;
    private String time;
    /**
     * The sign shown before the amount, "+" or "-".
     */
    private String operation;
    private String integral;
    private String total;

    public String getType() {
        return type;
    }

    public String getBody() {
        return body;
    }

    public String getTime() {
        return time;
    }

    public String getOperation() {
        return operation;
    }

    public String getIntegral() {
        return integral;
    }

    public String getTotal() {
        return total;
    }
}
