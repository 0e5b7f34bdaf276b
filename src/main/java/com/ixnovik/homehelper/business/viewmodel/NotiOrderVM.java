/*
 * Pages either quote or order notifications depending on type, and marks an order notification as
 * updated. Both createNetCall and updateOrder read the type field. It defaults to 0, which selects
 * the order list, until setType changes it. After updateOrder gets any response, an event
 * addressed to NotificationHomeFragment is posted on EventBus so that screen can react.
 */
package com.ixnovik.homehelper.business.viewmodel;

import com.ixnovik.homehelper.business.event.ActivityFragmentReceiverEvent;
import com.ixnovik.homehelper.business.fragment.NotificationHomeFragment;
import com.ixnovik.homehelper.business.net.NotificationApi;
import com.ixnovik.homehelper.business.response.CodeResp;
import com.ixnovik.homehelper.business.response.DataResp;
import com.ixnovik.homehelper.business.response.PostParam;
import com.ixnovik.homehelper.business.viewmodel.base.CodePageViewModel;
import com.ixnovik.homehelper.core.net.RetrofitManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotiOrderVM extends CodePageViewModel {
    int type ;
    NotificationApi notificationApi = RetrofitManager.getInstance().getServiceClass(NotificationApi.class);

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected Call createNetCall(int pageNext) {
        // Type 1 requests quote notifications by page index. Every other value requests order
        // notifications, passing 0 as the first argument alongside the page.
        if (type == 1){
            return notificationApi.getNoticeQuote(PostParam.getParamData(PostParam.getPageIndexJson(pageNext)));

        }else
        return notificationApi.getNoticeOrder(PostParam.getParamData(PostParam.getOrderNoti(0, pageNext)));
    }

    @Override
    protected List adapt(Object o) {
       // The raw generic type requires a runtime check here, and any response that is not a
       // DataResp yields null.
       if (o instanceof DataResp) return (List) ((DataResp)o).getData();
       return null;
    }

    public void updateOrder(String id) {
        // The flag sent is 2 when type is 1 and 1 otherwise, so a quote list marks items with 2.
        notificationApi.updateOrder(PostParam.getParamData(PostParam.getUpdateOrder(id, type == 1? 2: 1))).enqueue(new Callback<CodeResp>() {
            @Override
            public void onResponse(Call<CodeResp> call, Response<CodeResp> response) {
                // Posted on any HTTP response, error bodies included, while a transport failure
                // posts nothing.
                EventBus.getDefault().post(new ActivityFragmentReceiverEvent(NotificationHomeFragment.class.getSimpleName(),0));
            }

            @Override
            public void onFailure(Call<CodeResp> call, Throwable t) {

            }
        });
    }
}
