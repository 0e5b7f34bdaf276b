/*
 * Reads notifications and marks them read: home-screen unread data, order and quote reminders, and
 * system notice and platform welfare lists and details. List and mark-read methods return plain
 * Calls. The two detail lookups and updateSysRead return LiveData wrapped in ApiResponse.
 * Auxiliary/UpdateNotice is declared twice, as updateSysReadCall and updateSysRead, so both send
 * the same request and differ only in how the result is delivered.
 */
package com.ixnovik.homehelper.business.net;

import android.arch.lifecycle.LiveData;

import com.ixnovik.homehelper.business.bean.NotiBean;
import com.ixnovik.homehelper.business.bean.NotificationBean;
import com.ixnovik.homehelper.business.fragment.NotificationListOrderMSGFragment;
import com.ixnovik.homehelper.business.response.CodeResp;
import com.ixnovik.homehelper.business.response.DataCountResp;
import com.ixnovik.homehelper.business.response.DataResp;
import com.ixnovik.homehelper.business.response.PostParam;
import com.ixnovik.homehelper.core.net.response.ApiResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * getNoticeHome parses into DataCountResp rather than DataResp. Order and quote reminders share
 * NotiOrderBean, which is nested in a fragment class, so this interface depends on that fragment.
 */
public interface NotificationApi {

    /**
     * 描述：获取用户未阅读系统通知/福利等信息
     * 接口地址：Auxiliary/GetConsumerNotice
     * 传输方式：POST
     */
    @POST("Auxiliary/GetConsumerNotice")
    Call<DataCountResp<List<NotiBean>>> getNoticeHome(@Body PostParam postParam);

    /**
     * 订单提醒:
     */
    @POST("Order/GetOrderNoticeList")
    Call<DataResp<List<NotificationListOrderMSGFragment.NotiOrderBean>>> getNoticeOrder(@Body PostParam postParam);

    /**
     * 报价提醒:
     */
    @POST("Order/GetOfferNoticeList")
    Call<DataResp<List<NotificationListOrderMSGFragment.NotiOrderBean>>> getNoticeQuote(@Body PostParam postParam);

    /**
     * 描述：获取系统通知
     * 接口地址：Auxiliary/GetNotice
     * 传输方式：POST
     */
    @POST("Auxiliary/GetNotice")
    Call<DataResp<List<NotificationBean>>> getNoticeSystem(@Body PostParam postParam);

    /**
     * This is the Call form of the same Auxiliary/UpdateNotice request that updateSysRead, at the
     * end of this interface, delivers as LiveData.
     */
    @POST("Auxiliary/UpdateNotice")
    Call<CodeResp> updateSysReadCall(@Body PostParam postParam);

    /**
     * Marks welfare items read. Order reminders are marked read through a separate endpoint,
     * Order/OrderNoticeRead, below.
     */
    @POST("Auxiliary/UpdateWelfare")
    Call<CodeResp> updateBonusRead(@Body PostParam postParam);

    @POST("Order/OrderNoticeRead")
    Call<CodeResp> updateOrder(@Body PostParam postParam);


    /**
     * 描述：获取平台福利
     * 接口地址：Auxiliary/GetWelfare
     * 传输方式：POST
     */
    @POST("Auxiliary/GetWelfare")
    Call<DataResp<List<NotificationBean>>> getNoticeBonus(@Body PostParam postParam);

    /**
     * 描述：获取系统通知详情
     * 接口地址：Auxiliary/GetNoticeD
     * 传输方式：POST
     */
    @POST("Auxiliary/GetNoticeD")
    LiveData<ApiResponse<DataResp<NotificationBean>>> getNoticeDetail(@Body PostParam postParam);

    /**
     * 描述：获取平台福利详情
     * 接口地址：Auxiliary/GetWelfareD
     * 传输方式：POST
     */
    @POST("Auxiliary/GetWelfareD")
    LiveData<ApiResponse<DataResp<NotificationBean>>> getBonusDetail(@Body PostParam postParam);

    /**标为已读
     * 描述：系统通知已读/平台福利已读
     * 接口地址：Auxiliary/UpdateNotice
     * 传输方式：POST
     */
    @POST("Auxiliary/UpdateNotice")
    LiveData<ApiResponse<CodeResp>> updateSysRead(@Body PostParam postParam);
}
