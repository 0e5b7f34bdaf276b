/*
 * Fetches one notification's detail and marks system notifications as read, returning the API's
 * LiveData for each. The type field, set through setType, picks the detail endpoint. Type 1
 * fetches bonus detail, and any other value, including the default 0, fetches the general notice
 * detail. Both detail requests and the read request send the same notice body built from the id.
 */
package com.ixnovik.homehelper.business.viewmodel;

import android.arch.lifecycle.LiveData;

import com.ixnovik.homehelper.business.bean.NotificationBean;
import com.ixnovik.homehelper.business.net.NotificationApi;
import com.ixnovik.homehelper.business.response.CodeResp;
import com.ixnovik.homehelper.business.response.DataResp;
import com.ixnovik.homehelper.business.response.PostParam;
import com.ixnovik.homehelper.business.viewmodel.base.CodeBaseVM;
import com.ixnovik.homehelper.core.net.RetrofitManager;
import com.ixnovik.homehelper.core.net.response.ApiResponse;

import retrofit2.Call;

public class NotificationDetailViewModel extends CodeBaseVM  {
    int type;
    NotificationApi notificationApi = RetrofitManager.getInstance().getServiceClass(NotificationApi.class);
    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected Call createNetCall() {
        return null;
    }

    public LiveData<ApiResponse<DataResp<NotificationBean>>> getNoticeDetail(String noticeID) {
        if (type == 1) return  notificationApi.getBonusDetail(PostParam.getParamData(PostParam.getNotice(noticeID)));
      return  notificationApi.getNoticeDetail(PostParam.getParamData(PostParam.getNotice(noticeID)));
    }

    /**
     * Returns LiveData for the caller to observe, unlike NotiHomeVM.update, which enqueues its
     * read call and discards the result.
     */
    public LiveData<ApiResponse<CodeResp>> updateSysRead(String noticeId) {
       return notificationApi.updateSysRead(PostParam.getParamData(PostParam.getNotice(noticeId)));
    }
}
