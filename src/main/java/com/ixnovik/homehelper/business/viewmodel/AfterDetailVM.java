/*
 * Loads one order's detail record through OrderApi and can send a check request for an entry
 * identified by oasId. The detail request is built in createNetCall from the stored oid, while
 * checkAfter hands the API's LiveData straight to the caller.
 */
package com.ixnovik.homehelper.business.viewmodel;

import android.arch.lifecycle.LiveData;

import com.ixnovik.homehelper.business.bean.AfterDetail;
import com.ixnovik.homehelper.business.net.OrderApi;
import com.ixnovik.homehelper.business.response.CodeResp;
import com.ixnovik.homehelper.business.response.DataResp;
import com.ixnovik.homehelper.business.response.PostParam;
import com.ixnovik.homehelper.business.viewmodel.base.CodeBaseVM;
import com.ixnovik.homehelper.core.net.RetrofitManager;
import com.ixnovik.homehelper.core.net.response.ApiResponse;

import retrofit2.Call;

public class AfterDetailVM extends CodeBaseVM<DataResp<AfterDetail>> {
    OrderApi orderApi = RetrofitManager.getInstance().getServiceClass(OrderApi.class);
    String oid;

    public void setOid(String oid) {
        this.oid = oid;
    }

    @Override
    protected Call<DataResp<AfterDetail>> createNetCall() {
        // oid is read only when the call is built, so setOid must run first for the request to
        // carry it.
        return orderApi.getAfterDetail(PostParam.getParamData(PostParam.getOrderId(oid)));

    }

    public LiveData<ApiResponse<CodeResp>> checkAfter(String oasId) {
        return orderApi.checkAfter(PostParam.getParamData(PostParam.getOASId(oasId)));
    }
}
