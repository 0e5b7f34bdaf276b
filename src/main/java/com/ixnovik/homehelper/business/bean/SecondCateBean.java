package com.ixnovik.homehelper.business.bean;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

/**
 * A home-page category: a row of the SecondCateBean table and an item of Config/GetCategory.
 * type 0 is a project category, type 1 an operated product.
 */
@Entity
public class SecondCateBean {

    private int imgRes;
    @PrimaryKey
    @NonNull
    private String guid = "";
    private String name;
    private String icon;
    private boolean ischild;
    private int type;

    public int getImgRes() {
        return imgRes;
    }

    public void setImgRes(int imgRes) {
        this.imgRes = imgRes;
    }

    @NonNull
    public String getGuid() {
        return guid;
    }

    public void setGuid(@NonNull String guid) {
        this.guid = guid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public boolean isIschild() {
        return ischild;
    }

    public void setIschild(boolean ischild) {
        this.ischild = ischild;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The title shown for the category is its name; it is not a column of its own.
     */
    public String getTitle() {
        return name;
    }
}
