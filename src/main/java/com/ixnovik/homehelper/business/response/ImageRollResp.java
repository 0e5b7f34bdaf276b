/*
 * Models a reply split into a header and a content part, where the content holds a list of advert
 * entries. Each entry keeps its strings as given, including the image source and link URL, along
 * with two boolean flags. No logic runs here: every member only gets or sets a field, and anything
 * never set stays null or false.
 */
package com.ixnovik.homehelper.business.response;

import java.util.List;

public class ImageRollResp {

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
     * The advert list is null, not empty, when it is never set.
     */
    public static class RspContentBean {
        private List<RspAdvertBean> rsp_advert;

        public List<RspAdvertBean> getRsp_advert() {
            return rsp_advert;
        }

        public void setRsp_advert(List<RspAdvertBean> rsp_advert) {
            this.rsp_advert = rsp_advert;
        }

        public static class RspAdvertBean {

            /**
             * open and open_name are kept as plain strings; nothing here parses or checks them.
             */
            private String open;
            private String open_name;
            private String guid;
            private String title;
            private String img_src;
            /**
             * The two boolean flags default to false when they are never set.
             */
            private boolean openmodel;
            private String link_url;
            private boolean isclick;

            public String getOpen() {
                return open;
            }

            public void setOpen(String open) {
                this.open = open;
            }

            public String getOpen_name() {
                return open_name;
            }

            public void setOpen_name(String open_name) {
                this.open_name = open_name;
            }

            /**
             * The id accessors read and write the guid field; the class has no accessor named
             * after guid.
             */
            public String getId() {
                return guid;
            }

            public void setId(String id) {
                this.guid = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getImg_src() {
                return img_src;
            }

            public void setImg_src(String img_src) {
                this.img_src = img_src;
            }

            public boolean isOpenmodel() {
                return openmodel;
            }

            public void setOpenmodel(boolean openmodel) {
                this.openmodel = openmodel;
            }

            public String getLink_url() {
                return link_url;
            }

            public void setLink_url(String link_url) {
                this.link_url = link_url;
            }

            public boolean isIsclick() {
                return isclick;
            }

            public void setIsclick(boolean isclick) {
                this.isclick = isclick;
            }
        }
    }
}
