package com.ixnovik.homehelper.business.response;

import com.ixnovik.homehelper.business.bean.SharePointBean;

/**
 * Reply of the daily sign-in: data carries the points it gave.
 */
public class SignResp extends DataResp<SharePointBean> {
}
