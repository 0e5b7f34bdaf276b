package com.ixnovik.homehelper.business.response;

/**
 * Generic form of the replies laid out as rsp_header plus rsp_content (see MainCateResp).
 */
public class BaseResp<T> {
    private RspHeaderBean rsp_header;
    private T rsp_content;
}
