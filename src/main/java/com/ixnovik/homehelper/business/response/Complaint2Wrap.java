/*
 * One complaint category as read from Config/ComplaintTwo: its name and the list of sub-types
 * under it.
 */
package com.ixnovik.homehelper.business.response;

import com.ixnovik.homehelper.business.bean.ThirdCateBean;

import java.util.List;

/**
 * A complaint category with its sub-types (Config/ComplaintTwo).
 */
public class Complaint2Wrap {
    private String name;
    private List<ThirdCateBean> complaint;

    public String getName() {
        return name;
    }

    public List<ThirdCateBean> getComplaint() {
        return complaint;
    }
}
