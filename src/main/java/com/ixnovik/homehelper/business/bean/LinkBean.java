package com.ixnovik.homehelper.business.bean;

/**
 * A page link, e.g. the agreement or the about page.
 */
public class LinkBean {
    private String link;

    public String getLink() {
        return link;
    }
}
