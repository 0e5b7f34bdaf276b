/*
 * A status view model typed over a list of NotificationBean, whose createNetCall hook returns null
 * and so supplies no request of its own.
 */
package com.ixnovik.homehelper.business.viewmodel;

import com.ixnovik.homehelper.business.bean.NotificationBean;
import com.ixnovik.homehelper.business.net.NotificationApi;
import com.ixnovik.homehelper.common.viewmodel.BaseStatusViewModel;

import java.util.List;

import retrofit2.Call;

public class NotiViewModel extends BaseStatusViewModel<List<NotificationBean>> {
    NotificationApi notificationApi;

    @Override
    protected Call<List<NotificationBean>> createNetCall() {
        return null;
    }
}
