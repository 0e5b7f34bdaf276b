package com.ixnovik.homehelper.business.bean;

/**
 * An id and name pair, e.g. a feedback type.
 */
public class SimpleBean {
    private String guid;
    private String name;

    public String getGuid() {
        return guid;
    }

    public String getName() {
        return name;
    }
}
