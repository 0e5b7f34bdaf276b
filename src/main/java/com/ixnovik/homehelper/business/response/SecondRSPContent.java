package com.ixnovik.homehelper.business.response;

import com.ixnovik.homehelper.business.bean.ListBean;
import com.ixnovik.homehelper.business.bean.ThirdCateBean;

import java.util.List;

/**
 * The second-level page of a category (Config/CategoryPTwo, Config/CategoryOTwo): a banner image
 * and the groups of third-level categories.
 */
public class SecondRSPContent {
    private String advsrc;
    private List<CategoryTwoBean> category_two;

    public String getAdvsrc() {
        return advsrc;
    }

    public List<CategoryTwoBean> getCategory_two() {
        return category_two;
    }

    /**
     * One group. The screen copies category_three into the ListBean data the grid row draws.
     */
    public static class CategoryTwoBean extends ListBean<ThirdCateBean> {
        private String name;
        private String icon;
        private List<ThirdCateBean> category_three;

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public List<ThirdCateBean> getCategory_three() {
            return category_three;
        }
    }
}
