package com.ixnovik.homehelper.business.event;

/**
 * description : 刷新用信息
 */
public class RefreshInfoEvent {
}
