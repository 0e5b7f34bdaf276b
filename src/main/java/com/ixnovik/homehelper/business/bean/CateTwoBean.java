/*
 * Holds two name strings behind plain accessors; MasterDetailbean keeps a list of these as its
 * operat field, and both values stay null until set.
 */
package com.ixnovik.homehelper.business.bean;

public class CateTwoBean {

    private String operat_name;
    private String operat_two_name;

    public String getOperat_name() {
        return operat_name;
    }

    public void setOperat_name(String operat_name) {
        this.operat_name = operat_name;
    }

    public String getOperat_two_name() {
        return operat_two_name;
    }

    public void setOperat_two_name(String operat_two_name) {
        this.operat_two_name = operat_two_name;
    }
}
