/*
 * Exposes the parts of a WeChat payment request through getters only, with no setters to alter
 * them after parsing.
 */
package com.ixnovik.homehelper.business.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The WeChat pay order the server prepared (Order/OrderHireAndPay).
 */
public class PayBean {
    /**
     * Field names match the reply keys, so each maps by name except package, which needs the
     * annotation below.
     */
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    /**
     * The reply's "package", a Java keyword.
     */
    @SerializedName("package")
    private String packageX;
    private String sign;

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPackageX() {
        return packageX;
    }

    public String getSign() {
        return sign;
    }
}
