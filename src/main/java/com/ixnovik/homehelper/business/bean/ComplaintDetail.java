package com.ixnovik.homehelper.business.bean;

/**
 * A filed complaint (Order/GetOrderComplaint); img_src joins image URLs with "|".
 */
public class ComplaintDetail {
    private String complaint_name;
    private String content;
    private String img_src;

    public String getComplaint_name() {
        return complaint_name;
    }

    public String getContent() {
        return content;
    }

    public String getImg_src() {
        return img_src;
    }
}
