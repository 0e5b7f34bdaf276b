/*
 * Declares Retrofit requests for app configuration, the version check, points, VIP membership,
 * quotes, complaint and feedback categories, nearby providers, sharing and the service phone.
 * Every method except getTime posts a PostParam as the request body. Most return
 * LiveData<ApiResponse<...>>, which needs a LiveData call adapter registered on the Retrofit
 * instance. The rest return a plain Call, which sends nothing until the caller executes or
 * enqueues it. Relative paths resolve against the Retrofit base URL.
 */
package com.ixnovik.homehelper.business.net;

import android.arch.lifecycle.LiveData;

import com.ixnovik.homehelper.business.bean.LinkBean;
import com.ixnovik.homehelper.business.bean.MasterBean;
import com.ixnovik.homehelper.business.bean.MasterQuoteBean;
import com.ixnovik.homehelper.business.bean.NewCoupon;
import com.ixnovik.homehelper.business.bean.PointTotalBean;
import com.ixnovik.homehelper.business.bean.PointWrapBean;
import com.ixnovik.homehelper.business.bean.PublicBean;
import com.ixnovik.homehelper.business.bean.SharePointBean;
import com.ixnovik.homehelper.business.bean.SimpleBean;
import com.ixnovik.homehelper.business.bean.ThirdCateBean;
import com.ixnovik.homehelper.business.bean.UpdateBean;
import com.ixnovik.homehelper.business.bean.VipPersonBean;
import com.ixnovik.homehelper.business.bean.VipPublicBean;
import com.ixnovik.homehelper.business.response.CodeResp;
import com.ixnovik.homehelper.business.response.Complaint2Wrap;
import com.ixnovik.homehelper.business.response.DataResp;
import com.ixnovik.homehelper.business.response.DataTimeResp;
import com.ixnovik.homehelper.business.response.PostParam;
import com.ixnovik.homehelper.core.net.response.ApiResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit builds the implementation from these annotations, and the interface keeps no state, so
 * callers may issue these requests in any order.
 */
public interface ConfigApi {

    /**
     * 描述：获取系统版本号
     * 接口地址：Auxiliary/GetEdition
     * 传输方式：POST
     */
    @POST("Auxiliary/GetEdition")
    LiveData<ApiResponse<DataResp<UpdateBean>>> getVersion(@Body PostParam postParam);

    /**
     * 描述：获取获取消费者端公众号
     * 接口地址：Config/GetWeChat
     * 传输方式：POST
     */
    @POST("Config/GetWeChat")
    LiveData<ApiResponse<DataResp<PublicBean>>> getPublicWX(@Body PostParam postParam);

    /**
     * 意见反馈:
     */
    @POST("Auxiliary/RegistFeedBack")
    LiveData<ApiResponse<CodeResp>> addFeedback(@Body PostParam postParam);

    /**
     * The agreement text, the about text (Config/GetAnenst below) and the points rule
     * (Config/GetIntegral) all parse into a list of LinkBean inside DataResp.
     */
    @POST("Config/GetAgreement")
    LiveData<ApiResponse<DataResp<List<LinkBean>>>> getAgree(@Body PostParam postParam);

    @POST("Config/GetAnenst")
    LiveData<ApiResponse<DataResp<List<LinkBean>>>> getAbout(@Body PostParam postParam);

    /**
     * Consumer/GetIntegral (points total) and Config/GetIntegral (points rule) differ only in
     * their path prefix, but they are declared with different result types, so swapping the two
     * paths breaks parsing.
     */
    @POST("Consumer/GetIntegral")
    LiveData<ApiResponse<DataResp<PointTotalBean>>> getPointTotal(@Body PostParam postParam);

    @POST("Config/GetIntegral")
    LiveData<ApiResponse<DataResp<List<LinkBean>>>> getPointRule(@Body PostParam postParam);

    /**
     * getPointMonth and getPointMonthCall send the same request to the same endpoint. The Call
     * form yields a bare DataResp with no ApiResponse wrapper, so the caller handles failures
     * through Retrofit's Response or its callback.
     */
    @POST("Consumer/GetIntegralD")
    LiveData<ApiResponse<DataResp<PointWrapBean>>> getPointMonth(@Body PostParam postParam);

    @POST("Consumer/GetIntegralD")
    Call<DataResp<PointWrapBean>> getPointMonthCall(@Body PostParam postParam);


    /*获取VIP积分*/
    @POST("Trade/GetTrade")
    LiveData<ApiResponse<DataResp<PointWrapBean>>> getValueMonth(@Body PostParam postParam);

    /**
     * Trade/GetTrade is paired the same way. getValueMonth and this Call form both parse into
     * PointWrapBean, so one change to that model affects both the points list and the value list.
     */
    @POST("Trade/GetTrade")
    Call<DataResp<PointWrapBean>> getValueMonthCall(@Body PostParam postParam);

    /*判断VIP状态，获取VIP会员卡信息*/
    @POST("Consumer/JudgeVIP")
    LiveData<ApiResponse<DataResp<VipPersonBean>>> getVipPerson(@Body PostParam postParam);

    @POST("Config/GetVIPCard")
    LiveData<ApiResponse<DataResp<List<VipPublicBean>>>> getVipPublic(@Body PostParam postParam);

    /*报价*/
    @POST("Order/GetOfferList")
    LiveData<ApiResponse<DataTimeResp<List<MasterQuoteBean>>>> getQuote(@Body PostParam postParam);

    /**
     * The absolute URL overrides the Retrofit base URL for this call only. With no parameters, no
     * PostParam is sent, and the result is the response as a String, which needs a converter on
     * the Retrofit instance that can produce String.
     */
    @POST("http://time.app.example/sys/gettime")
    LiveData<ApiResponse<String>> getTime();

    /**
     * First-level and second-level complaint categories come from separate endpoints. The second
     * returns a single Complaint2Wrap instead of a list.
     */
    @POST("Config/GetComplaint")
    LiveData<ApiResponse<DataResp<List<ThirdCateBean>>>> getComplaintType1(@Body PostParam postParam);

    @POST("Config/ComplaintTwo")
    LiveData<ApiResponse<DataResp<Complaint2Wrap>>> getComplaintType2(@Body PostParam postParam);

    @POST("Config/GetFeedType")
    LiveData<ApiResponse<DataResp<List<SimpleBean>>>> getFeedTypes(@Body PostParam postParam);

    /**
     * The caller must execute or enqueue this Call. A Retrofit Call runs only once, so repeating
     * the request needs a clone.
     */
    @POST("Order/GetNearbyBusiness")
    Call<DataResp<List<MasterBean>>> getMastersNear(@Body PostParam postParam);

    @POST("Consumer/RegistTeilen")
    LiveData<ApiResponse<DataResp<SharePointBean>>> addSharePoint(@Body PostParam postParam);

    @POST("Config/GetActivityPicture")
    LiveData<ApiResponse<DataResp<NewCoupon>>> getNew(@Body PostParam postParam);

    /**
     * The service phone is parsed as a CodeResp, the same plain type that addFeedback returns, so
     * whatever the server sends must fit that class.
     */
    @POST("Personal/GetServicePhone")
    LiveData<ApiResponse<CodeResp>> getPhone(@Body PostParam postParam);

}
