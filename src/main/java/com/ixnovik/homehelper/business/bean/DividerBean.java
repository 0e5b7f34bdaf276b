/*
 * Carries one public mutable height; the no-argument constructor leaves it at 0.
 */
package com.ixnovik.homehelper.business.bean;

/**
 * 描述:自定义分割线
 */

public class DividerBean {

    //分割线高度，dp
    public int heightDp;

    public DividerBean() {
    }

    public DividerBean(int heightDp) {
        this.heightDp = heightDp;
    }


}
