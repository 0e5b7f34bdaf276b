package com.ixnovik.homehelper.business.event;

/**
 * description : 订单变化事件。type 0 (the no-arg form) asks order screens to reload, type 1 marks
 * an order that expired or changed state, type 2 concerns only the order whose id it carries.
 */
public class PublishSuccessEvent {
    private int type;
    private String id;

    public PublishSuccessEvent() {
        this(0);
    }

    public PublishSuccessEvent(int type) {
        this.type = type;
    }

    public PublishSuccessEvent(int type, String id) {
        this.type = type;
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public String getId() {
        return id;
    }
}
