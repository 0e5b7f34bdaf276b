package com.ixnovik.homehelper.business.bean;

/**
 * One label of a list of suggestions.
 */
public class HotBean {
    private String name;

    public HotBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
