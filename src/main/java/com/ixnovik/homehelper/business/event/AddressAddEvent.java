package com.ixnovik.homehelper.business.event;

/**
 * description : 地址添加成功事件
 */
public class AddressAddEvent {
}
