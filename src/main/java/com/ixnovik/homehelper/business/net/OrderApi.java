/*
 * Declares the order lifecycle requests: publishing, listing and details, completion, evaluation,
 * complaint, refund, cancel, intervention, payment, coupons, after-sale, the default contact, the
 * timeline and progress. Several endpoints are declared more than once: as a typed form plus a
 * Call<String> text form, or as a LiveData form plus a Call form. Each duplicate sends the same
 * request and differs only in parsing and delivery, so a path change must be made in every
 * declaration of that endpoint. The text forms need a converter that produces String on the
 * Retrofit instance.
 */
package com.ixnovik.homehelper.business.net;

import android.arch.lifecycle.LiveData;

import com.ixnovik.homehelper.business.bean.AddressBean;
import com.ixnovik.homehelper.business.bean.AfterDetail;
import com.ixnovik.homehelper.business.bean.CommentBean;
import com.ixnovik.homehelper.business.bean.ComplaintDetail;
import com.ixnovik.homehelper.business.bean.Couponbean;
import com.ixnovik.homehelper.business.bean.MasterDetailbean;
import com.ixnovik.homehelper.business.bean.OrderBean;
import com.ixnovik.homehelper.business.bean.OrderTimeBean;
import com.ixnovik.homehelper.business.bean.PayBean;
import com.ixnovik.homehelper.business.bean.TaskDetailBean;
import com.ixnovik.homehelper.business.response.CodeResp;
import com.ixnovik.homehelper.business.response.CouponResp;
import com.ixnovik.homehelper.business.response.DataResp;
import com.ixnovik.homehelper.business.response.OrderDetailResp;
import com.ixnovik.homehelper.business.response.PayValueResp;
import com.ixnovik.homehelper.business.response.PostParam;
import com.ixnovik.homehelper.business.response.PublishResp;
import com.ixnovik.homehelper.business.response.RefundStepResp;
import com.ixnovik.homehelper.core.net.response.ApiResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The action requests (confirm completion, evaluate, complain, refund, cancel, request
 * intervention, after-sale submit and after-sale completion) all return
 * LiveData<ApiResponse<CodeResp>>, so their outcome is read from the CodeResp each one delivers.
 */
public interface OrderApi {

    /**
     * 描述：发布订单
     * 接口地址：Order/CreateOrder
     * 传输方式：POST
     */
    @POST("Order/CreateOrder")
    LiveData<ApiResponse<PublishResp>> createOrder(@Body PostParam postParam);

    /**
     * 描述：获取订单列表
     * 接口地址：Order/GetOrderList
     * 传输方式：POST
     */
    @POST("Order/GetOrderList")
    Call<DataResp<List<OrderBean>>> getOrderList(@Body PostParam postParam);

    /**
     * 描述：获取订单详情
     * 接口地址：Order/GetOrderDetails
     * 传输方式：POST
     */
    @POST("Order/GetOrderDetails")
    Call<OrderDetailResp> getOrderDetail(@Body PostParam postParam);

    /**
     * Returns the raw text of the same Order/GetOrderDetails response that getOrderDetail parses
     * into OrderDetailResp. The caller parses this text itself.
     */
    @POST("Order/GetOrderDetails")
    Call<String> getOrderDetailText(@Body PostParam postParam);

    /**
     * 描述：确认完工
     * 接口地址：Order/OrderAccept
     * 传输方式：POST
     */
    @POST("Order/OrderAccept")
    LiveData<ApiResponse<CodeResp>> checkOrder(@Body PostParam postParam);

    /**
     * 描述：评价订单
     * 接口地址：Order/OrderEvaluate
     * 传输方式：POST
     */
    @POST("Order/OrderEvaluate")
    LiveData<ApiResponse<CodeResp>> comment(@Body PostParam postParam);

    /**
     * 描述：订单投诉
     * 接口地址：Order/OrderComplaint
     * 传输方式：POST
     */
    @POST("Order/OrderComplaint")
    LiveData<ApiResponse<CodeResp>> complaint(@Body PostParam postParam);

    /**
     * 描述：订单退款
     * 接口地址：Order/OrderRefund
     * 传输方式：POST
     */
    @POST("Order/OrderRefund")
    LiveData<ApiResponse<CodeResp>> refundOrder(@Body PostParam postParam);

    /**
     * 描述：订单取消
     * 接口地址：Order/OrderCancel
     * 传输方式：POST
     */
    @POST("Order/OrderCancel")
    LiveData<ApiResponse<CodeResp>> cancelOrder(@Body PostParam postParam);

    /**
     * 描述：申请介入
     * 接口地址：Order/OrderServiceIntervention
     * 传输方式：POST
     */
    @POST("Order/OrderServiceIntervention")
    LiveData<ApiResponse<CodeResp>> askIntervention(@Body PostParam postParam);

    /**
     * 描述：获取服务商详情
     * 接口地址：Order/GetBusinessDetails
     * 传输方式：POST
     */
    @POST("Order/GetBusinessDetails")
    LiveData<ApiResponse<MasterDetailbean>> getMasterDetail(@Body PostParam postParam);

    /*需要用到返回String，去掉LiveData*/
    //获取服务商评论的
    @POST("Order/GetBusinessDetails")
    Call<String> getMasterDetailText(@Body PostParam postParam);

    /**
     * This is the raw-text form of Order/GetDemandDetails. getTaskDetail below is the typed form
     * of the same endpoint.
     */
    @POST("Order/GetDemandDetails")
    Call<String> getTaskDetailText(@Body PostParam postParam);

    //订单列表获取费用
    @POST("Order/GetOrderAmount")
    Call<PayValueResp> getPayValue(@Body PostParam postParam);

    /**
     * This is the typed form of Order/GetDemandDetails, wrapped in DataResp, unlike
     * getTaskDetailText.
     */
    @POST("Order/GetDemandDetails")
    Call<DataResp<TaskDetailBean>> getTaskDetail(@Body PostParam postParam);

    /*评价列表*/
    @POST("Order/GetEvaluateList")
    Call<DataResp<List<CommentBean>>> getComments(@Body PostParam postParam);

    /*获取可用代金券*/
    @POST("Auxiliary/GetCoupon")
    Call<CouponResp<List<Couponbean>>> getCoupons(@Body PostParam postParam);

    /**
     * Returns the raw text of Auxiliary/GetCoupon, alongside the typed getCoupons above.
     */
    @POST("Auxiliary/GetCoupon")
    Call<String> getCouponsText(@Body PostParam postParam);

    /**
     * Order/GetOrderCoupon is a different endpoint from Auxiliary/GetCoupon, but it parses into
     * the same CouponResp<List<Couponbean>>. A change to that class therefore affects both coupon
     * lists.
     */
    @POST("Order/GetOrderCoupon")
    Call<CouponResp<List<Couponbean>>> getCouponsOrder(@Body PostParam postParam);

    /**
     * Order/OrderHireAndPay returns a PayBean inside DataResp. The amount used by the order list
     * comes from a separate endpoint, Order/GetOrderAmount, as PayValueResp.
     */
    @POST("Order/OrderHireAndPay")
    LiveData<ApiResponse<DataResp<PayBean>>> getPayDetail(@Body PostParam postParam);

    /*****售后*****/
    @POST("Order/OrderAfterSale")
    LiveData<ApiResponse<CodeResp>> after(@Body PostParam postParam);

    /**
     * The after-sale detail is fetched as a plain Call, while submitting an after-sale request
     * (after) and confirming its completion (checkAfter) are delivered as LiveData.
     */
    @POST("Order/GetOrderAfterSale")
    Call<DataResp<AfterDetail>> getAfterDetail(@Body PostParam postParam);

    @POST("Order/OrderAfterSaleCompletion")
    LiveData<ApiResponse<CodeResp>> checkAfter(@Body PostParam postParam);


    /**
     * 描述：获取投诉详情
     * 接口地址：Order/GetOrderComplaint
     * 传输方式：POST
     */
    @POST("Order/GetOrderComplaint")
    LiveData<ApiResponse<DataResp<ComplaintDetail>>> getComplaintDetail(@Body PostParam postParam);

    /**
     * This is the Call twin of getComplaintDetail: it sends the same request and parses the same
     * DataResp<ComplaintDetail>, but without the ApiResponse wrapper. The caller runs it and
     * handles failure in the Retrofit callback or from the thrown exception.
     */
    @POST("Order/GetOrderComplaint")
    Call<DataResp<ComplaintDetail>> getComplaintDetailCall(@Body PostParam postParam);

    /**
     * 描述：获取消费者默认联系人
     * 接口地址：Consumer/GetDContact
     * 传输方式：POST
     */
    @POST("Consumer/GetDContact")
    LiveData<ApiResponse<DataResp<AddressBean>>> getDefaultContact(@Body PostParam postParam);

    /**
     * 描述：获取订单时间线
     * 接口地址：Order/GetOrderFlowRecord
     * 传输方式：POST
     */
    @POST("Order/GetOrderFlowRecord")
    LiveData<ApiResponse<DataResp<List<OrderTimeBean>>>> getTimes(@Body PostParam postParam);

    //订单进度
    @POST("Order/GetOrderProgressLog")
    Call<RefundStepResp> getRefundStep(@Body PostParam postParam);

}
