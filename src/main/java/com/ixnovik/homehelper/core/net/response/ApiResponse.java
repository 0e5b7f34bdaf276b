package com.ixnovik.homehelper.core.net.response;

/**
 * 状态报告，用成功或失败时用不同类型的Response去接收
 */
public class ApiResponse<RequestType> {

}
