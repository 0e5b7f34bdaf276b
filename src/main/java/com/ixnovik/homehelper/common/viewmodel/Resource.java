/*
 * Wraps a value with a status and an optional message so one LiveData can carry loading, success,
 * appended-page and failure states. The fields are public and mutable, and no equals is defined,
 * so two resources match only when they are the same instance.
 */
package com.ixnovik.homehelper.common.viewmodel;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ixnovik.homehelper.core.net.response.Status;

/**
 * UI–网络资源
 */
public class Resource<T> {
    @NonNull
    public Status status;
    @Nullable
    public String message;
    @Nullable
    public T data;

    public Resource(@NonNull Status status, @Nullable T data, @Nullable String message) {
        this.data = data;
        this.status = status;
        this.message = message;
    }

    public static <T> Resource<T> success(@NonNull T data) {
        return new Resource<>(Status.SUCCESS, data, null);
    }

    /**
     * Marks data as an appended page rather than a fresh result, with no message.
     */
    public static <T> Resource<T> done(@NonNull T data) {
        return new Resource<>(Status.DONE, data, null);
    }

    /**
     * The only factory that sets a message; its status is FAIL, and data may be null or a failed
     * response.
     */
    public static <T> Resource<T> error(String msg, @Nullable T data) {
        return new Resource<>(Status.FAIL, data, msg);
    }

    public static <T> Resource<T> loading(@Nullable T data) {
        return new Resource<>(Status.LOADING, data, null);
    }
}
