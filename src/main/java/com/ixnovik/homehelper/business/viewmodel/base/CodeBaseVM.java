/*
 * Decides whether a server reply carrying a CodeResp counts as success, and turns each failure
 * into an error for the view. isSuccess and isSuccessR send replies through isSuccessCodeResp,
 * which checks three cases in order: an empty body, a login error (which also posts a LoginEvent
 * on the EventBus), then a non-success code. Only a reply passing all three returns true.
 * getCallBackListR builds a Retrofit callback that runs the same checks itself and posts list data
 * or the server message into a caller-given LiveData, while empty bodies and login errors go
 * through postFail.
 */
package com.ixnovik.homehelper.business.viewmodel.base;

import android.arch.lifecycle.MutableLiveData;

import com.ixnovik.homehelper.business.event.LoginEvent;
import com.ixnovik.homehelper.business.response.CodeResp;
import com.ixnovik.homehelper.business.response.DataResp;
import com.ixnovik.homehelper.common.viewmodel.BaseStatusViewModel;
import com.ixnovik.homehelper.common.viewmodel.Resource;
import com.ixnovik.homehelper.core.net.RetrofitManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 带CodeResp基类，判断返回是否成功，失败时发送异常
 */

public abstract class CodeBaseVM<T extends CodeResp> extends BaseStatusViewModel<T> {

    //获取retrofit、service
    protected RetrofitManager getRetrofit(){
        return RetrofitManager.getInstance();
    }

    /**
     * True only for a non-null reply whose isSuccess holds; unlike isSuccessCodeResp it posts
     * nothing and does not look at the login flag.
     */
    protected boolean hasData(CodeResp t) {
        return t != null && t.isSuccess();
    }

    @Override
    protected <R> boolean isSuccessR(Response<R> response) {
        // Bodies that are not a CodeResp, including a null body, are left to the parent's check.
        if (response.body() != null && response.body() instanceof CodeResp) {
            CodeResp resp = (CodeResp) response.body();
            return isSuccessCodeResp(resp);
        }
        return super.isSuccessR(response);
    }

    @Override
    protected boolean isSuccess(Response<T> response) {
        return isSuccessCodeResp(response.body());
    }

    /**
     * The login check comes before the code check, so a reply flagged as a login error always
     * sends the LoginEvent, whatever its code.
     */
    private boolean isSuccessCodeResp(CodeResp resp) {
        if (resp == null) {
            postFail("服务器内部错误！");
            return false;
        } else if (resp.isLoginError()) {
            EventBus.getDefault().post(new LoginEvent(1));
            postFail(resp.getMsg());
            return false;
        } else if (!CodeResp.isSuccess(resp)) {
            postFail(getServerError(resp));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Falls back to the fixed text when the reply or its message is null.
     */
    protected String getServerError(CodeResp resp) {
        if (resp != null && resp.getMsg() != null) {
            return resp.getMsg();
        }
        return "服务器内部错误！";
    }

    /**
     * This overload takes no message and posts the network-failure text with no data.
     */
    protected void postFail() {
        resourceLiveData.postValue(Resource.error("请检查网络连接！", null));
    }

    /*******************************直接请求retrofit *************************/
    /**
     * 获取带返回值的Callback
     *
     * @param liveData 返回的liveData
     * @param type     0时用success发送，其他用done发送
     * @return
     */
    protected <R extends DataResp<List<S>>, S> Callback<R> getCallBackListR(MutableLiveData<Resource<List<S>>> liveData, int type) {
        return new Callback<R>() {
            @Override
            public void onResponse(Call<R> call, Response<R> response) {
                DataResp<List<S>> resp = response.body();
                if (resp == null) {
                    postFail("服务器内部错误！");
                } else if (resp.isLoginError()) {
                    EventBus.getDefault().post(new LoginEvent(1));
                    postFail(resp.getMsg());
                } else if (hasData(resp)) {
                    // 0 posts through success, any other value through done.
                    if (type == 0) {
                        postSRList(liveData, resp.getData());
                    } else {
                        postSRList2(liveData, resp.getData());
                    }
                } else {
                    // Reached for a non-null reply that is not a login error but fails hasData;
                    // getError prefers the server's message over the fixed text.
                    liveData.postValue(getError(resp, "服务器内部错误！"));
                }
            }

            @Override
            public void onFailure(Call<R> call, Throwable t) {
                // A transport failure, with no reply at all, posts the network message into the
                // given liveData rather than through postFail.
                liveData.postValue(Resource.error("请检查网络连接！", null));
            }
        };
    }

    protected <R> void postSRList(MutableLiveData<Resource<List<R>>> data, List<R> list) {
        data.postValue(Resource.success(list));
    }

    protected <R> void postSRList2(MutableLiveData<Resource<List<R>>> data, List<R> list) {
        data.postValue(Resource.done(list));
    }

    /**
     * resp must be non-null here, unlike getServerError; the callback above only calls it after
     * its null check.
     */
    protected Resource getError(CodeResp resp, String msg) {
        if (resp.getMsg() != null) {
            return Resource.error(resp.getMsg(), null);
        }
        return Resource.error(msg, null);
    }

}
