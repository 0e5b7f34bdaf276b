/*
 * Event carrying an int type that is set once by its constructor.
 */
package com.ixnovik.homehelper.business.event;

/**
 * description : 干预意见成功事件
 */
public class InterventionSuccessEvent {

    public InterventionSuccessEvent(int type) {
        this.type = type;
    }

    int type;
}
