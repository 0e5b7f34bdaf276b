package com.ixnovik.homehelper.business.bean;

/**
 * A third-level service category, also a search hit and a complaint type.
 */
public class ThirdCateBean {
    private String id;
    private String name;
    /**
     * True when a fourth level follows.
     */
    private boolean isChild;
    /**
     * True when the service is ordered by quantity.
     */
    private boolean quantity;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isQuantity() {
        return quantity;
    }

    public boolean isIsChild() {
        return isChild;
    }

    /**
     * The title shown for the category is its name.
     */
    public String getTitle() {
        return name;
    }
}
