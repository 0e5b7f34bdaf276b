/*
 * Searches service categories by the current search text through CodeBaseVM, whose base getData
 * drives the main request. getHot sends a separate hot-search request and routes its result into
 * hotLiveData through the base class's getCallBackR.
 */
package com.ixnovik.homehelper.business.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.ixnovik.homehelper.business.bean.ThirdCateBean;
import com.ixnovik.homehelper.business.net.MainInfoApi;
import com.ixnovik.homehelper.business.response.DataResp;
import com.ixnovik.homehelper.business.response.PostParam;
import com.ixnovik.homehelper.business.viewmodel.base.CodeBaseVM;
import com.ixnovik.homehelper.common.viewmodel.Resource;

import java.util.List;

import retrofit2.Call;

public class SearchViewModel extends CodeBaseVM<DataResp<List<ThirdCateBean>>> {

    MainInfoApi api = getRetrofit().getServiceClass(MainInfoApi.class);

    protected MutableLiveData<Resource<DataResp<List<ThirdCateBean>>>> hotLiveData = new MutableLiveData<>();

    /**
     * Starts as an empty string rather than null, so createNetCall can build its JSON before
     * setSearch is called.
     */
    String search = "";

    public void setSearch(String search) {
        this.search = search;
    }

    @Override
    protected Call<DataResp<List<ThirdCateBean>>> createNetCall() {
        return api.getSearchCate(PostParam.getParamData(PostParam.getSearchJson(search)));
    }

    @Override
    public void getData() {
        // Only delegates, so search behaves exactly as CodeBaseVM loads data.
        super.getData();

    }

    public LiveData<Resource<DataResp<List<ThirdCateBean>>>> getHot() {
        // Every call sends a new request but returns the same LiveData instance. Observers
        // registered once also receive the results of later calls.
        api.getSearchHot(PostParam.getParamData(PostParam.getSourceJson())).enqueue(getCallBackR(hotLiveData));
        return hotLiveData;
    }


}
