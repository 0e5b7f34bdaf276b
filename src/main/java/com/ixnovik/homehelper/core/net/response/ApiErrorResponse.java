/*
 * Holds a failed request's error code and message as an ApiResponse subtype.
 */
package com.ixnovik.homehelper.core.net.response;

/**
 * 网络请求失败对应满足的response
 */
public class ApiErrorResponse<T> extends ApiResponse {

    public String msg;
    public int code;

    public ApiErrorResponse(int errorCode,String errorMsg) {
        this.msg = errorMsg;
        this.code = errorCode;
    }

}
