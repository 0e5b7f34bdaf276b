package com.ixnovik.homehelper.business.bean;

/**
 * The user's membership reply (Consumer/JudgeVIP); no field of it is read.
 */
public class VipPersonBean {
}
