/*
 * Describes one settings row: a title, a second title, an image resource id, a divider's height,
 * color and visibility, and a showRightRed flag, all as plain fields with getters and setters. The
 * String constructor sets only the title, and every other field keeps its default of null, 0 or
 * false.
 */
package com.ixnovik.homehelper.business.bean;

public class SettingBean {

    private String title;
    private int dividerHeight, dividerColor;
    private boolean showDivider;
    /**
     * Package-private, unlike the other fields, so code in the same package can set it without the
     * setter.
     */
    boolean showRightRed;

    public boolean isShowRightRed() {
        return showRightRed;
    }

    public void setShowRightRed(boolean showRightRed) {
        this.showRightRed = showRightRed;
    }

    public String getTitle2() {
        return title2;
    }

    public void setTitle2(String title2) {
        this.title2 = title2;
    }

    /**
     * Declared after the accessors that use them, which Java allows for fields.
     */
    private String title2;
    private int imgRes;

    public int getImgRes() {
        return imgRes;
    }

    public void setImgRes(int imgRes) {
        this.imgRes = imgRes;
    }
    public SettingBean(){

    }
    public SettingBean(String title){
        this.title = title;
    }
    public int getDividerHeight() {
        return dividerHeight;
    }

    public void setDividerHeight(int dividerHeight) {
        this.dividerHeight = dividerHeight;
    }

    public boolean isShowDivider() {
        return showDivider;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDividerColor() {
        return dividerColor;
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
    }
}
