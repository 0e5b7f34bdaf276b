/*
 * Models a reply with a header and a content part; the content holds two lists of SecondCateBean,
 * one for projects and one for operated products. It has only plain accessors.
 */
package com.ixnovik.homehelper.business.response;

import com.ixnovik.homehelper.business.bean.SecondCateBean;

import java.util.List;

public class MainCateResp {

    private RspHeaderBean rsp_header;
    private RspContentBean rsp_content;

    public RspHeaderBean getRsp_header() {
        return rsp_header;
    }

    public void setRsp_header(RspHeaderBean rsp_header) {
        this.rsp_header = rsp_header;
    }

    public RspContentBean getRsp_content() {
        return rsp_content;
    }

    public void setRsp_content(RspContentBean rsp_content) {
        this.rsp_content = rsp_content;
    }

    /**
     * Both lists share one element type and are null unless they are set.
     */
    public static class RspContentBean {
        private List<SecondCateBean> project;// 项目
        private List<SecondCateBean> operat;   // 运营产品

        public List<SecondCateBean> getProject() {
            return project;
        }

        public void setProject(List<SecondCateBean> project) {
            this.project = project;
        }

        public List<SecondCateBean> getOperat() {
            return operat;
        }

        public void setOperat(List<SecondCateBean> operat) {
            this.operat = operat;
        }


    }
}
