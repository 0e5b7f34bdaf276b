package com.ixnovik.homehelper.business.bean;

/**
 * An image or video of a list, by URL or local path.
 */
public class ImageBean {
    private String imgUrl;

    public ImageBean(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
