/*
 * Fetches the amount payable for an order through BaseStatusViewModel. setOid and setCouponId
 * store fields that createNetCall reads when the base class issues the request, so set them before
 * loading. getPayDetail is a separate one-shot request that takes every value as a parameter and
 * does not use the stored fields.
 */
package com.ixnovik.homehelper.business.viewmodel;

import android.arch.lifecycle.LiveData;

import com.ixnovik.homehelper.business.bean.PayBean;
import com.ixnovik.homehelper.business.net.OrderApi;
import com.ixnovik.homehelper.business.response.DataResp;
import com.ixnovik.homehelper.business.response.PayValueResp;
import com.ixnovik.homehelper.business.response.PostParam;
import com.ixnovik.homehelper.common.viewmodel.BaseStatusViewModel;
import com.ixnovik.homehelper.core.net.RetrofitManager;
import com.ixnovik.homehelper.core.net.response.ApiResponse;

import retrofit2.Call;
import retrofit2.Response;

public class PayValueVM extends BaseStatusViewModel<PayValueResp> {

    String oid;
    String couponId;
    String masterId;
    OrderApi orderApi = RetrofitManager.getInstance().getServiceClass(OrderApi.class);

    /**
     * Order id and master id are always set together, because the payable amount depends on both.
     */
    public void setOid(String id, String masterId) {
        this.oid = id;
        this.masterId = masterId;
    }

    /**
     * couponId stays null until this is called, and whatever value it holds is passed to
     * getPayValue as is.
     */
    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    @Override
    protected Call<PayValueResp> createNetCall() {
        return orderApi.getPayValue(PostParam.getParamData(PostParam.getPayValue(oid, masterId, couponId)));
    }

    public LiveData<ApiResponse<DataResp<PayBean>>> getPayDetail(String id, String masterId, String couponId, String type, int i) {
        // Takes its own ids, coupon, type and int i, so it can run without setOid being called
        // first.
        return orderApi.getPayDetail(PostParam.getParamData(PostParam.getPayOrderDetail(id, masterId, couponId, type, i)));
    }


    @Override
    protected boolean isSuccess(Response<PayValueResp> response) {
        // Uses isSuccessCode from the base class instead of the inherited isSuccess check.
        return isSuccessCode(response);
    }
}
