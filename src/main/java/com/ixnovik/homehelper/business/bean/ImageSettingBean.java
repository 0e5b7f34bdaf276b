package com.ixnovik.homehelper.business.bean;

/**
 * Marks an image row of a list; it carries no data.
 */
public class ImageSettingBean {
}
