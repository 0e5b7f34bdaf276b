package com.ixnovik.homehelper.business.bean;

/**
 * A membership card on sale (Config/GetVIPCard); the price is text.
 */
public class VipPublicBean {
    private String price;

    public String getPrice() {
        return price;
    }
}
