package com.ixnovik.homehelper.business.event;

/**
 * description : 投诉成功事件
 */
public class ComplaintSuccessEvent {
}
