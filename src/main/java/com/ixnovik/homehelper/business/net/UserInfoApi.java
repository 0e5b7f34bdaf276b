/*
 * Declares the account requests: verification-code login and code sending, phone checks, password
 * change and reset, phone rebinding, profile edits, signing checks, user info, contact addresses
 * and share info. Password reset and phone rebinding are three-step flows on separate endpoints:
 * RetrievePhone, RetrieveCode and RetrievePwd for reset, and ReplacePhone, ReplaceCode and
 * UpdatePhone for rebinding. The interface keeps no state between steps, so callers must carry
 * whatever the next step needs in its PostParam. Checks and code sends return plain Calls. The
 * final step of each flow and the profile edits return LiveData<ApiResponse<CodeResp>>.
 */
package com.ixnovik.homehelper.business.net;

import android.arch.lifecycle.LiveData;

import com.ixnovik.homehelper.business.bean.AddressBean;
import com.ixnovik.homehelper.business.bean.LoginOutBean;
import com.ixnovik.homehelper.business.bean.LoginResponseBean;
import com.ixnovik.homehelper.business.bean.ShareBean;
import com.ixnovik.homehelper.business.bean.User;
import com.ixnovik.homehelper.business.response.CodeResp;
import com.ixnovik.homehelper.business.response.DataResp;
import com.ixnovik.homehelper.business.response.PostParam;
import com.ixnovik.homehelper.business.response.SignResp;
import com.ixnovik.homehelper.core.net.response.ApiResponse;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.POST;

/**
 * Two methods are named login and differ only in their parameters: one takes a PostParam for
 * Personal/JudgeLogin, and the other takes two strings. Personal/JudgeLogin, Personal/GetPersonal,
 * Consumer/GetContact and Consumer/RegistSign each also have a Call<String> text form that sends
 * the same request. test posts to Personal/VerifyLogin like loginVerify does, but it yields the
 * raw ResponseBody, which the caller must close after reading.
 */
public interface UserInfoApi {

    /**
     * 消费者登录或注册 / 发送验证码 / 商户登录或注册 / 三方登录 / 登出登录
     * 分类：个人
     * 接口地址：Personal/VerifyLogin
     * 传输方式：POST
     */
    @POST("Personal/VerifyLogin")
    Call<ResponseBody> test(@Body PostParam postParam);

    /**
     * 描述：三方登录登出
     * 接口地址：三方
     * 传输方式：POST
     */
    @POST
    Call<LoginResponseBean> login(@Field("") String appSign, @Field("") String data);

    /**
     * 描述：三方登录登出
     * 接口地址：三方
     * 传输方式：POST
     */
    @POST
    Call<LoginOutBean> loginOut(@Field("") String json);

    /**
     * 描述：验证码登录
     * 接口地址：Personal/VerifyLogin
     * 传输方式：POST
     */
    @POST("Personal/VerifyLogin")
    Call<CodeResp> loginVerify(@Body PostParam postParam);

    /**
     * 描述：发送验证码
     * 接口地址：Personal/RegistCode
     * 传输方式：POST
     */
    @POST("Personal/RegistCode")
    Call<CodeResp> sendCode(@Body PostParam postParam);

    /**
     * 描述：判断手机号是否存在
     * 接口地址：Personal/RegistPhone
     * 传输方式：POST
     */
    @POST("Personal/RegistPhone")
    Call<CodeResp> checkPhone(@Body PostParam postParam);


    /**
     * 描述：登录修改密码
     * 接口地址：Personal/UpdateLogin
     * 传输方式：POST
     */
    @POST("Personal/UpdateLogin")
    LiveData<ApiResponse<CodeResp>> changePW(@Body PostParam postParam);

    /** 描述：设置支付密码 接口地址：Personal/UpdatePayPwd 传输方式：POST */
    @POST("Personal/UpdatePayPwd")
    LiveData<ApiResponse<CodeResp>> changePayPW(@Body PostParam postParam);

    /**
     * 描述：忘记密码-忘记手机号检验
     * 接口地址：Personal/RetrievePhone
     * 传输方式：POST
     */
    @POST("Personal/RetrievePhone")
    Call<CodeResp> findPWDPhoneCheck(@Body PostParam postParam);

    /**
     * 描述：忘记密码→发送验证码
     * 接口地址：Personal/RetrieveCode
     * 传输方式：POST
     */
    @POST("Personal/RetrieveCode")
    Call<CodeResp> findPWDPhoneCode(@Body PostParam postParam);

    /**
     * 描述：重设密码—设置新密码
     * 接口地址：Personal/RetrievePwd
     * 传输方式：POST
     */
    @POST("Personal/RetrievePwd")
    LiveData<ApiResponse<CodeResp>> alterPWD(@Body PostParam postParam);



    /**
     * 描述：换绑手机号—原手机号校验
     * 接口地址：Personal/ReplacePhone
     * 传输方式：POST
     */
    @POST("Personal/ReplacePhone")
    Call<CodeResp> alterPhoneCheck(@Body PostParam postParam);

    /**
     * 描述：换绑手机号—发送验证码到新绑定的手机号
     * 接口地址：Personal/ReplaceCode
     * 传输方式：POST
     */
    @POST("Personal/ReplaceCode")
    Call<CodeResp> alterPhoneCode(@Body PostParam postParam);

    /**
     * 描述：换绑手机号—绑定新手机号
     * 接口地址：Personal/UpdatePhone
     * 传输方式：POST
     */
    @POST("Personal/UpdatePhone")
    LiveData<ApiResponse<CodeResp>> alterPhone(@Body PostParam postParam);



    /**
     * 描述：修改头像
     * 接口地址：Personal/UpdatePhoto
     * 传输方式：POST
     */
    @POST("Personal/UpdatePhoto")
    LiveData<ApiResponse<CodeResp>> updateHead(@Body PostParam postParam);

    /**
     * 描述：修改昵称
     * 接口地址：Personal/UpdateNick
     * 传输方式：POST
     */
    @POST("Personal/UpdateNick")
    LiveData<ApiResponse<CodeResp>> updateNick(@Body PostParam postParam);

    /**
     * 描述：修改性别
     * 接口地址：Personal/UpdateSex
     * 传输方式：POST
     */
    @POST("Personal/UpdateSex")
    LiveData<ApiResponse<CodeResp>> updateSex(@Body PostParam postParam);


    /**
     * 描述：验证是否为新用户、是否需要签约
     * 接口地址：Consumer/JudgeSign
     * 传输方式：POST
     */
    @POST("Consumer/JudgeSign")
    LiveData<ApiResponse<CodeResp>> judgeSign(@Body PostParam postParam);

    /**
     * 描述：商户预签约
     * 接口地址：Consumer/RegistSign
     * 传输方式：POST
     */
    @POST("Consumer/RegistSign")
    LiveData<ApiResponse<SignResp>> addSign(@Body PostParam postParam);

    /**
     * 描述：商户预签约
     * 接口地址：Consumer/RegistSign
     * 传输方式：POST
     */
    @POST("Consumer/RegistSign")
    Call<String> addSignText(@Body PostParam postParam);

    /**
     * 描述：消费者端获取个人信息
     * 接口地址：Personal/GetPersonal
     * 传输方式：POST
     */
    @POST("Personal/GetPersonal")
    LiveData<ApiResponse<DataResp<User>>> getUserInfo(@Body PostParam postParam);

    /**
     * 描述：登录接口
     * 接口地址：Personal/JudgeLogin
     * 传输方式：POST
     */
    @POST("Personal/JudgeLogin")
    LiveData<ApiResponse<DataResp<User>>> login(@Body PostParam postParam);

    /**
     * 描述：登录接口
     * 接口地址：Personal/JudgeLogin
     * 传输方式：POST
     */
    @POST("Personal/JudgeLogin")
    Call<String> loginText(@Body PostParam postParam);

    /**
     * 描述：消费者端获取个人信息
     * 接口地址：Personal/GetPersonal
     * 传输方式：POST
     */
    @POST("Personal/GetPersonal")
    Call<String> getUserInfoText(@Body PostParam postParam);

    /**
     * 描述：u注册
     * 接口地址：Personal/RegistPersonal
     * 传输方式：POST
     */
    @POST("Personal/RegistPersonal")
    Call<DataResp<User>> register(@Body PostParam postParam);

    /**地址相关**/
    /**
     * 描述：获取消费者地址列表
     * 接口地址：Consumer/GetContact
     * 传输方式：POST
     */
    @POST("Consumer/GetContact")
    LiveData<ApiResponse<DataResp<List<AddressBean>>>> getAddress(@Body PostParam postParam);

    /**
     * 描述：获取消费者地址列表
     * 接口地址：Consumer/GetContact
     * 传输方式：POST
     */
    @POST("Consumer/GetContact")
    Call<String> getAddressText(@Body PostParam postParam);

    /**
     * 描述：修改消费者联系人
     * 接口地址：Consumer/UpdateContact
     * 传输方式：POST
     */
    @POST("Consumer/UpdateContact")
    LiveData<ApiResponse<CodeResp>> updateAddress(@Body PostParam postParam);

    /**
     * 描述：删除消费者联系人
     * 接口地址：Consumer/DeleteContact
     * 传输方式：POST
     */
    @POST("Consumer/DeleteContact")
    LiveData<ApiResponse<CodeResp>> deleteAddress(@Body PostParam postParam);

    /**
     * 描述：添加消费者联系人
     * 接口地址：Consumer/RegistContact
     * 传输方式：POST
     */
    @POST("Consumer/RegistContact")
    LiveData<ApiResponse<CodeResp>> addAddress(@Body PostParam postParam);

    /**
     * 描述：获取邀请和分享信息
     * 接口地址：Config/GetTeilen
     * 传输方式：POST
     */
    @POST("Config/GetTeilen")
    LiveData<ApiResponse<DataResp<ShareBean>>> getShare(@Body PostParam postParam);


}
