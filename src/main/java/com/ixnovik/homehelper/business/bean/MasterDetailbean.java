/*
 * Bundles one MasterBean with lists of CommentBean and CateTwoBean, on top of whatever CodeResp
 * declares. The three fields stay null until set, and the getters hand back the held objects
 * themselves, so changes made through them show up here.
 */
package com.ixnovik.homehelper.business.bean;

import com.ixnovik.homehelper.business.response.CodeResp;

import java.util.List;

public class MasterDetailbean extends CodeResp{

    private MasterBean businessInfo;
    private List<CommentBean> evaluate;
    private List<CateTwoBean> operat;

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

    public List<CateTwoBean> getOperat() {
        return operat;
    }

    public void setOperat(List<CateTwoBean> operat) {
        this.operat = operat;
    }
}
