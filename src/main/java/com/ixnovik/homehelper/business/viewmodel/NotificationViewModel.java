/*
 * Loads paged notification lists and marks single notices as read. CodePageViewModel calls
 * createNetCall with a page value s, and adapt unwraps each response to its data list. The two
 * update methods send asynchronous requests; when any HTTP response arrives they post an EventBus
 * event keyed by NotificationHomeFragment's simple class name, so that screen reloads. Call
 * setType before the base class requests a page, because type is read on every request.
 */
package com.ixnovik.homehelper.business.viewmodel;

import com.ixnovik.homehelper.business.bean.NotificationBean;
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

public class NotificationViewModel extends CodePageViewModel<NotificationBean, DataResp<List<NotificationBean>>> {
    /**
     * Defaults to 0, so the view model loads system notices unless setType(1) is called.
     */
    int type;

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The service is looked up once, when the instance is created, and is shared by the list and
     * read calls.
     */
    NotificationApi notificationApi = RetrofitManager.getInstance().getServiceClass(NotificationApi.class);


    @Override
    protected Call<DataResp<List<NotificationBean>>> createNetCall(int s) {

        // type 1 loads bonus notices, anything else system notices
        if (type == 1) {
            return notificationApi.getNoticeBonus(PostParam.getParamData(PostParam.getPageJson(s)));
        } else
            return notificationApi.getNoticeSystem(PostParam.getParamData(PostParam.getPageJson(s)));

    }


    @Override
    protected List<NotificationBean> adapt(DataResp<List<NotificationBean>> listDataResp) {

        // Returns the server's list as is, with no null check here.
        return listDataResp.getData();
    }

    public void updateSysRead(String id) {
        // Retrofit calls onResponse for error status codes too, so a refresh is posted even when
        // the server refused the update. Network failures are dropped without a retry or a
        // refresh.
        notificationApi.updateSysReadCall(PostParam.getParamData(PostParam.getNotice(id))).enqueue(new Callback<CodeResp>() {
            @Override
            public void onResponse(Call<CodeResp> call, Response<CodeResp> response) {
                postRefresh();
            }

            @Override
            public void onFailure(Call<CodeResp> call, Throwable t) {

            }
        });

    }

    private void postRefresh() {
        // Receivers match on the string NotificationHomeFragment.class.getSimpleName(), so
        // renaming that class changes the event key.
        EventBus.getDefault().post(new ActivityFragmentReceiverEvent(NotificationHomeFragment.class.getSimpleName(), 0));
    }

    public void updateBonusRead(String id) {
        // Bonus notices wrap the id with getWelfare, while system notices use getNotice; the two
        // are not interchangeable.
        notificationApi.updateBonusRead(PostParam.getParamData(PostParam.getWelfare(id))).enqueue(new Callback<CodeResp>() {
            @Override
            public void onResponse(Call<CodeResp> call, Response<CodeResp> response) {
                postRefresh();
            }

            @Override
            public void onFailure(Call<CodeResp> call, Throwable t) {

            }
        });
    }
}
