/*
 * Wraps a successful request's payload in the public data field; success() builds one from a
 * payload annotated non-null.
 */
package com.ixnovik.homehelper.core.net.response;

import android.support.annotation.NonNull;

/**
 * 获取数据成功对应的response
 */
public class ApiSuccessResponse<T> extends ApiResponse {

    public T data;

    public ApiSuccessResponse(T data) {
        this.data=data;
    }

    public static <T> ApiSuccessResponse<T> success(@NonNull T data) {
        return new ApiSuccessResponse<>(data);
    }
}
