/*
 * Loads the detail of a task, keyed by an order id, through CodeBaseVM. Call setId before getData,
 * because createNetCall reads id when the base class sends the request.
 */
package com.ixnovik.homehelper.business.viewmodel;

import com.ixnovik.homehelper.business.net.OrderApi;
import com.ixnovik.homehelper.business.response.PostParam;
import com.ixnovik.homehelper.business.viewmodel.base.CodeBaseVM;
import com.ixnovik.homehelper.core.net.RetrofitManager;

import retrofit2.Call;
import retrofit2.Response;

public class TaskDetailVM extends CodeBaseVM {

    OrderApi orderApi = RetrofitManager.getInstance().getServiceClass(OrderApi.class);
    String id;
    int type;

    public void setId(String id) {
        this.id = id;
    }
    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected Call createNetCall() {

        // The id is wrapped by getOrderId, so the request body has the same shape as the other
        // order-id requests.
        return orderApi.getTaskDetail(PostParam.getParamData(PostParam.getOrderId(id)));
    }



    @Override
    protected boolean isSuccess(Response response) {

        // Keeps the base success check unchanged.
        return super.isSuccess(response);
    }
}
