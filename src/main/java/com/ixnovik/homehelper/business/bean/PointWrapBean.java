/*
 * Wraps a list of PointBean entries with title, method, defray and revenue strings and an isPage
 * flag, each behind a plain getter and setter. Nothing is computed or checked, so unset lists and
 * strings stay null and the flag stays false.
 */
package com.ixnovik.homehelper.business.bean;

import java.util.List;

public class PointWrapBean {

   private List<PointBean> detailed;
   private String title;
   private String method;
   private String defray;
   private String revenue;
   private boolean isPage;

    public List<PointBean> getDetailed() {
        return detailed;
    }

    public void setDetailed(List<PointBean> detailed) {
        this.detailed = detailed;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getDefray() {
        return defray;
    }

    public void setDefray(String defray) {
        this.defray = defray;
    }

    public String getRevenue() {
        return revenue;
    }

    public void setRevenue(String revenue) {
        this.revenue = revenue;
    }

    /**
     * The accessor pair for the isPage field is named isIsPage and setIsPage.
     */
    public boolean isIsPage() {
        return isPage;
    }

    public void setIsPage(boolean page) {
        isPage = page;
    }
}
