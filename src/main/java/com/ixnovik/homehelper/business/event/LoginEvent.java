/*
 * Holds one int type, set at construction and read by listeners.
 */
package com.ixnovik.homehelper.business.event;

/**
 * description : 登录状态变化事件，type 0 为登录，其他值为退出登录
 */
public class LoginEvent {
    private int type;

    public LoginEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
