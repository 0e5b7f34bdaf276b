package com.ixnovik.homehelper.business.bean;

/**
 * The official account's QR code image (Config/GetWeChat).
 */
public class PublicBean {
    private String img_src;

    public String getImg_src() {
        return img_src;
    }
}
