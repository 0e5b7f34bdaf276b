/*
 * Adds one generic payload to the code and message; getData returns null until it is set.
 */
package com.ixnovik.homehelper.business.response;

public class DataResp<T> extends CodeResp {
    T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
