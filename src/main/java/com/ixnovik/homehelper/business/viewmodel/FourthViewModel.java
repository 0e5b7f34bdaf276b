/*
 * Requests fourth-level categories from MainInfoApi for the id set via setId. It takes the
 * Retrofit instance from the base class's getRetrofit rather than from RetrofitManager directly.
 */
package com.ixnovik.homehelper.business.viewmodel;

import com.ixnovik.homehelper.business.net.MainInfoApi;
import com.ixnovik.homehelper.business.response.DataResp;
import com.ixnovik.homehelper.business.response.FourthRSPContent;
import com.ixnovik.homehelper.business.response.PostParam;
import com.ixnovik.homehelper.business.viewmodel.base.CodeBaseVM;

import retrofit2.Call;

public class FourthViewModel extends CodeBaseVM<DataResp<FourthRSPContent>> {
    private MainInfoApi api = getRetrofit().getServiceClass(MainInfoApi.class);
    private String id;
    @Override
    protected Call<DataResp<FourthRSPContent>> createNetCall() {
        // id is read when the call is built, so setId must run first.
        return api.getFourthCate(PostParam.getParamData(PostParam.getSecondJson(id)));

    }


    public void setId(String id) {
        this.id = id;
    }
}
