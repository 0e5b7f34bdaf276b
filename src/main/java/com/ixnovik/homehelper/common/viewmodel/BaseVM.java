/*
 * Base ViewModel with shared user-facing message strings and helpers that return the ViewModel of
 * a given class scoped to a Fragment or FragmentActivity.
 */
package com.ixnovik.homehelper.common.viewmodel;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProviders;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public abstract class BaseVM<T> extends ViewModel {
    public static final String NO_DATA = "无更多数据！";
    /**
     * The status and page view models use this as the failure message when a request times out.
     */
    public static final String NET_ERROR = "请检查网络连接！";
    public static final String SERVER_ERROR = "服务器内部错误！";

    public static <R extends ViewModel> R getViewModel(Fragment fragment, Class<R> clazz) {
        return ViewModelProviders.of(fragment).get(clazz);
    }

    public static <R extends ViewModel> R getViewModel(FragmentActivity activity, Class<R> clazz) {
        return ViewModelProviders.of(activity).get(clazz);
    }

}
