/*
 * Event carrying a payment result's error code in a public field.
 */
package com.ixnovik.homehelper.business.event;

/**
 * description : 微信支付结果事件
 */
public class WxPayResultEvent {
    public int error;

    public WxPayResultEvent(int error) {
        this.error = error;
    }
}
