/*
 * Holds the link, message text and image URL used for sharing, readable only through getters.
 */
package com.ixnovik.homehelper.business.bean;

/**
 * What the share sheet sends (Config/GetTeilen).
 */
public class ShareBean {
    private String link;
    private String content;
    private String img_src;

    public String getLink() {
        return link;
    }

    public String getContent() {
        return content;
    }

    public String getImg_src() {
        return img_src;
    }
}
