package com.ixnovik.homehelper.business.bean;

/**
 * A fourth-level option or quantity row. count starts at 1, the smallest the row allows.
 */
public class FourthBean {
    private String id;
    private String name;
    private int count = 1;
    /**
     * 1 marks the custom-quantity row, whose count the user sets.
     */
    private int type;

    public FourthBean() {
    }

    public FourthBean(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
