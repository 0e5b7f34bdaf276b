/*
 * What Config/CategoryFour returns for a third-level category: a title and the options of the
 * fourth level.
 */
package com.ixnovik.homehelper.business.response;

import com.ixnovik.homehelper.business.bean.FourthBean;

import java.util.List;

/**
 * The options under a third-level category (Config/CategoryFour).
 */
public class FourthRSPContent {
    private String title;
    private List<FourthBean> category_four;

    public String getTitle() {
        return title;
    }

    public List<FourthBean> getCategory_four() {
        return category_four;
    }
}
