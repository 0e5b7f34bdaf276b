package com.ixnovik.homehelper.business.response;

/**
 * Reply of Order/CreateOrder: the new order's id and a text for the success page.
 */
public class PublishResp extends CodeResp {
    private String o_id;
    private String info;

    public String getO_id() {
        return o_id;
    }

    public String getInfo() {
        return info;
    }
}
