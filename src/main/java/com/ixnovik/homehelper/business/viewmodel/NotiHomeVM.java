/*
 * Loads the notification home list through the paging base class and marks individual
 * notifications as read. adapt copies the response's total count onto the first item of the list,
 * so the count travels with the data. update picks a read endpoint by notification type and fires
 * it with a callback that ignores the outcome.
 */
package com.ixnovik.homehelper.business.viewmodel;

import com.ixnovik.homehelper.business.bean.NotiBean;
import com.ixnovik.homehelper.business.net.NotificationApi;
import com.ixnovik.homehelper.business.response.CodeResp;
import com.ixnovik.homehelper.business.response.DataCountResp;
import com.ixnovik.homehelper.business.response.PostParam;
import com.ixnovik.homehelper.business.viewmodel.base.CodePageViewModel;
import com.ixnovik.homehelper.common.util.ViewUtil;
import com.ixnovik.homehelper.core.net.RetrofitManager;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotiHomeVM extends CodePageViewModel<NotiBean, DataCountResp<List<NotiBean>>> {
    NotificationApi notificationApi = RetrofitManager.getInstance().getServiceClass(NotificationApi.class);

    @Override
    public Call<DataCountResp<List<NotiBean>>> createNetCall(int pageNext) {
        // The body carries only the uid.
        return notificationApi.getNoticeHome(PostParam.getParamData(PostParam.getUidJson()));
    }

    @Override
    protected List<NotiBean> adapt(DataCountResp<List<NotiBean>> o) {
        // Guarded because an empty or null data list has no first item to hold the count.
        if (ViewUtil.isListNotEmpty(o.getData())) {
            o.getData().get(0).setCount(o.getCount());
        }
        return o.getData();
    }

    /**
     * Type 1 uses the system read call, type 3 the bonus read call, and types 4 and 2 both use
     * updateOrder with the flag 1 and 2 respectively. Any other type sends nothing. The callback
     * is empty, so neither success nor failure reaches the UI.
     */
    public void update(int type, String id) {
        Callback<CodeResp> callback = new Callback<CodeResp>() {
            @Override
            public void onResponse(Call<CodeResp> call, Response<CodeResp> response) {

            }

            @Override
            public void onFailure(Call<CodeResp> call, Throwable t) {

            }
        };
        if (type == 1) notificationApi.updateSysReadCall(PostParam.getParamData(PostParam.getNotice(id))).enqueue(callback);
        else if (type == 3){
            notificationApi.updateBonusRead(PostParam.getParamData(PostParam.getWelfare(id))).enqueue(callback);
        }else if (type == 4){
            notificationApi.updateOrder(PostParam.getParamData(PostParam.getUpdateOrder(id,1))).enqueue(callback);
        }else if (type == 2){
            notificationApi.updateOrder(PostParam.getParamData(PostParam.getUpdateOrder(id,2))).enqueue(callback);

        }
    }
}
