package com.ixnovik.homehelper.business.response;

/**
 * Generic form of the replies laid out as rsp_header plus rsp_content (see MainCateResp); no field
 * of it is read.
 */
public class BaseResp<T> {
}
