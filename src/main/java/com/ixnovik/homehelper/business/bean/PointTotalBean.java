package com.ixnovik.homehelper.business.bean;

/**
 * The user's point balance (Consumer/GetIntegral).
 */
public class PointTotalBean {
    private String integral;

    public String getIntegral() {
        return integral;
    }
}
