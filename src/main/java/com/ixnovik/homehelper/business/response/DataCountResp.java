package com.ixnovik.homehelper.business.response;

/**
 * A DataResp that also carries a total next to data, e.g. the unread count of the notices.
 */
public class DataCountResp<T> extends DataResp<T> {
    private int count;

    public int getCount() {
        return count;
    }
}
