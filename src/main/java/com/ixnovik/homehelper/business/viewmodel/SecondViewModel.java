/*
 * Loads second-level category content for an id through CodeBaseVM. The string type picks the
 * endpoint: "0" for categories, "1" for service categories. Any other value produces no call. Set
 * both id and type before getData, because createNetCall reads them when the base class sends the
 * request.
 */
package com.ixnovik.homehelper.business.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.ixnovik.homehelper.business.net.MainInfoApi;
import com.ixnovik.homehelper.business.response.BaseResp;
import com.ixnovik.homehelper.business.response.DataResp;
import com.ixnovik.homehelper.business.response.PostParam;
import com.ixnovik.homehelper.business.response.SecondRSPContent;
import com.ixnovik.homehelper.business.viewmodel.base.CodeBaseVM;

import retrofit2.Call;

public class SecondViewModel extends CodeBaseVM<DataResp<SecondRSPContent>> {
    String id;
    String type;

    private MutableLiveData<SecondResp> liveData = new MutableLiveData<>();

    /**
     * Specialises BaseResp to SecondRSPContent so that liveData can hold a typed response.
     */
    public static class SecondResp extends BaseResp<SecondRSPContent> {
    }

    MainInfoApi api = getRetrofit().getServiceClass(MainInfoApi.class);


    @Override
    protected Call<DataResp<SecondRSPContent>> createNetCall() {
        // type has no default and is dereferenced here, so calling getData before setType throws a
        // NullPointerException.
        if (type.equals("0"))
            return api.getSecondCate(PostParam.getParamData(PostParam.getSecondJson(id)));
        else if (type.equals("1"))
            return api.getSecondServiceCate(PostParam.getParamData(PostParam.getSecondJson(id)));
        else
            return null;
    }


    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public LiveData<SecondResp> getLiveData() {
        return liveData;
    }

    @Override
    public void getData() {
        // Only delegates to the base load.
        super.getData();

    }

}
