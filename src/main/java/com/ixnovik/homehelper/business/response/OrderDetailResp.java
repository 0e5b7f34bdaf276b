/*
 * Extends CodeResp directly, not DataResp, and carries its own order-detail payload together with
 * business contact info and a list of comments. Every member is a plain accessor.
 */
package com.ixnovik.homehelper.business.response;

import com.ixnovik.homehelper.business.bean.CommentBean;
import com.ixnovik.homehelper.business.bean.MasterBean;
import com.ixnovik.homehelper.business.bean.OrderDetailBean;

import java.util.List;

public class OrderDetailResp extends CodeResp {


    /**
     * 订单详情
     */


    private OrderDetailBean data;
    /**
     * 客服 电话 名字
     */
    private MasterBean businessInfo;
    /**
     * 评论
     */
    private List<CommentBean> evaluate;


    /**
     * Reads the private data field; this class has no getData method.
     */
    public OrderDetailBean getDataOrderDetails() {
        return data;
    }

    public void setDataOrderDetails(OrderDetailBean dataOrderDetails) {
        this.data = dataOrderDetails;
    }

    public MasterBean getBusinessInfo() {
        return businessInfo;
    }

    public void setBusinessInfo(MasterBean businessInfo) {
        this.businessInfo = businessInfo;
    }

    public List<CommentBean> getEvaluate() {
        return evaluate;
    }

    public void setEvaluate(List<CommentBean> evaluate) {
        this.evaluate = evaluate;
    }
}
