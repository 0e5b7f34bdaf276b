/*
 * Pages nearby masters for a list screen. The paging base class asks createNetCall for each page,
 * and this class builds that request from the latitude and longitude of the last stored location
 * fix. adapt then unwraps the list from the response.
 */
package com.ixnovik.homehelper.business.viewmodel;

import com.ixnovik.homehelper.business.bean.MasterBean;
import com.ixnovik.homehelper.business.net.ConfigApi;
import com.ixnovik.homehelper.business.response.DataResp;
import com.ixnovik.homehelper.business.response.PostParam;
import com.ixnovik.homehelper.business.singleton.LocationManager;
import com.ixnovik.homehelper.business.viewmodel.base.CodePageViewModel;
import com.ixnovik.homehelper.core.net.RetrofitManager;

import java.util.List;

import retrofit2.Call;

public class MastersPageModel extends CodePageViewModel<Object,DataResp<List<MasterBean>>> {
    int type;
    ConfigApi configApi = RetrofitManager.getInstance().getServiceClass(ConfigApi.class);
    public void setType(int type) {
        this.type = type;
    }



    @Override
    protected Call<DataResp<List<MasterBean>>> createNetCall(int pageNext) {
        // Without a stored location fix no request is built, and null is returned to the base
        // class.
        if (LocationManager.sAmapLocation == null) return null;
        double lat = LocationManager.sAmapLocation.getLatitude();
        double lon = LocationManager.sAmapLocation.getLongitude();
        // The coordinates and the requested page number go into one PostParam body.
        return configApi.getMastersNear(PostParam.getParamData(PostParam.getMastersNear(lat, lon, pageNext)));
    }

    @Override
    protected List adapt(DataResp<List<MasterBean>> o) {
        return o.getData();
    }
}
