/*
 * Fetches complaint details for one order via OrderApi, using the oid set through setOid when the
 * base class builds the call.
 */
package com.ixnovik.homehelper.business.viewmodel;

import com.ixnovik.homehelper.business.bean.ComplaintDetail;
import com.ixnovik.homehelper.business.net.OrderApi;
import com.ixnovik.homehelper.business.response.DataResp;
import com.ixnovik.homehelper.business.response.PostParam;
import com.ixnovik.homehelper.business.viewmodel.base.CodeBaseVM;
import com.ixnovik.homehelper.core.net.RetrofitManager;

import retrofit2.Call;
import retrofit2.Response;

public class ComplaintDetailVM extends CodeBaseVM<DataResp<ComplaintDetail>> {

    OrderApi orderApi = RetrofitManager.getInstance().getServiceClass(OrderApi.class);
    String oid;

    public void setOid(String oid) {
        this.oid = oid;
    }

    @Override
    protected Call<DataResp<ComplaintDetail>> createNetCall() {
        // oid is wrapped by getOrderId and then getParamData, the same request shape the
        // after-detail screen uses.
        return orderApi.getComplaintDetailCall(PostParam.getParamData(PostParam.getOrderId(oid)));

    }

    @Override
    protected boolean isSuccess(Response<DataResp<ComplaintDetail>> response) {
        // Delegates to the base check unchanged, so success is judged exactly as in CodeBaseVM.
        return super.isSuccess(response);
    }
}
