/*
 * Lists request states: loading, success, done and several failure kinds.
 */
package com.ixnovik.homehelper.core.net.response;

/**
 * 用来表示网络请求成功失败的状态
 */

public enum Status {
    LOADING,
    SUCCESS,
    DONE,
    FAIL,
    FAIL_INIT_NET,
    FAIL_INIT_SERVER,
    FAIL_NET,
    FAIL_SERVER

}
