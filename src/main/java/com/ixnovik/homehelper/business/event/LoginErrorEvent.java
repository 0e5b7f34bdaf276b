/*
 * Carries one int type code, set at construction; listeners branch on getType.
 */
package com.ixnovik.homehelper.business.event;

/**
 * description : 登录异常事件，type 2 为账号在别处登录被迫下线
 */
public class LoginErrorEvent {
    private int type;

    public LoginErrorEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
