package com.ixnovik.homehelper.business.response;

/**
 * Header object of the replies laid out as rsp_header plus rsp_content; no field of it is read.
 */
public class RspHeaderBean {
}
