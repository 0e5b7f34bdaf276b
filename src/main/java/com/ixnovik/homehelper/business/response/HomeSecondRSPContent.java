package com.ixnovik.homehelper.business.response;

import com.ixnovik.homehelper.business.bean.ListBean;

import java.util.List;

/**
 * The category sections of the home page (Config/CategoryPart).
 */
public class HomeSecondRSPContent {

    /**
     * One section. method names the endpoint of its "more" page, Config/CategoryPTwo or
     * Config/CategoryOTwo; iswhole marks a section that already shows all its entries.
     */
    public static class CategoryPartBean extends ListBean<CategoryPartBean.CategorySubBean> {
        private String id;
        private String name;
        private String color;
        private boolean iswhole;
        private String method;
        private List<CategorySubBean> category_sub;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getColor() {
            return color;
        }

        public boolean isIswhole() {
            return iswhole;
        }

        public String getMethod() {
            return method;
        }

        public List<CategorySubBean> getCategory_sub() {
            return category_sub;
        }

        /**
         * One entry of a section: ischild when a fourth level follows, quantity when it is
         * ordered by quantity.
         */
        public static class CategorySubBean {
            private String id;
            private String name;
            private String icon;
            private boolean ischild;
            private boolean quantity;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getIcon() {
                return icon;
            }

            public boolean isIschild() {
                return ischild;
            }

            public boolean isQuantity() {
                return quantity;
            }
        }
    }
}
