/*
 * Pages monthly detail records for a chosen period. createNetCall returns no call until a TimeBean
 * is set, and then picks the points endpoint for type 0 or the value endpoint for any other type.
 * adapt publishes the whole wrapper to mutableLiveData for summary display and returns its
 * detailed list as the page items.
 */
package com.ixnovik.homehelper.business.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.ixnovik.homehelper.business.bean.PointWrapBean;
import com.ixnovik.homehelper.business.bean.TimeBean;
import com.ixnovik.homehelper.business.net.ConfigApi;
import com.ixnovik.homehelper.business.response.DataResp;
import com.ixnovik.homehelper.business.response.PostParam;
import com.ixnovik.homehelper.business.viewmodel.base.CodePageViewModel;
import com.ixnovik.homehelper.core.net.RetrofitManager;

import java.util.List;

import retrofit2.Call;

public class PointDetailPageModel extends CodePageViewModel<Object, DataResp<PointWrapBean>> {
    /**
     * Defaults to 0, which selects the points endpoint.
     */
    int type;
    protected MutableLiveData<PointWrapBean> mutableLiveData = new MutableLiveData<>();
    ConfigApi configApi = RetrofitManager.getInstance().getServiceClass(ConfigApi.class);
    TimeBean timeBean;

    public void setType(int type) {
        this.type = type;
    }

    public void setTimeBean(TimeBean timeBean) {
        this.timeBean = timeBean;
    }

    @Override
    protected Call<DataResp<PointWrapBean>> createNetCall(int s) {
        if (timeBean == null) return null;
        // Both branches send the same getTimeJson body built from timeBean and page s; only the
        // endpoint differs.
        return type == 0 ? configApi.getPointMonthCall(PostParam.getParamData(PostParam.getTimeJson(timeBean, s))) : configApi.getValueMonthCall(PostParam.getParamData(PostParam.getTimeJson(timeBean, s)));
    }

    @Override
    protected List adapt(DataResp<PointWrapBean> listDataResp) {
        // postValue may be called off the main thread. Each page overwrites the wrapper, so
        // observers see the most recently loaded page's summary.
        mutableLiveData.postValue(listDataResp.getData());
        return listDataResp.getData().getDetailed();
    }


    public LiveData<PointWrapBean> getPointWrapBeanLiveData() {
        return mutableLiveData;
    }
}
