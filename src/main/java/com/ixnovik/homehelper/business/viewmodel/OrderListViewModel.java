/*
 * Pages the order list for the current type. createNetCall builds each request from type and the
 * page value s, and adapt returns the response's data list unchanged.
 */
package com.ixnovik.homehelper.business.viewmodel;

import com.ixnovik.homehelper.business.bean.OrderBean;
import com.ixnovik.homehelper.business.net.OrderApi;
import com.ixnovik.homehelper.business.response.DataResp;
import com.ixnovik.homehelper.business.response.PostParam;
import com.ixnovik.homehelper.business.viewmodel.base.CodePageViewModel;
import com.ixnovik.homehelper.core.net.RetrofitManager;

import java.util.List;

import retrofit2.Call;

public class OrderListViewModel extends CodePageViewModel<OrderBean, DataResp<List<OrderBean>>> {
    OrderApi orderApi = RetrofitManager.getInstance().getServiceClass(OrderApi.class);

    /**
     * Read on every createNetCall, so a new value applies from the next page request. It defaults
     * to 0 until set.
     */
    int type;

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected Call<DataResp<List<OrderBean>>> createNetCall(int s) {
        return orderApi.getOrderList(PostParam.getParamData(PostParam.getOrderList(type, s)));
    }

    @Override
    protected List adapt(DataResp<List<OrderBean>> listDataResp) {
        return listDataResp.getData();
    }
}
