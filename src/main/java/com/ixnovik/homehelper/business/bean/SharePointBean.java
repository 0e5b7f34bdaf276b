package com.ixnovik.homehelper.business.bean;

/**
 * Points given for an action: a share (Consumer/RegistTeilen) or the daily sign-in
 * (Consumer/RegistSign).
 */
public class SharePointBean {
    private String integral;

    public String getIntegral() {
        return integral;
    }
}
