/*
 * Base ViewModel for a single Retrofit request whose outcome is published as a Resource through
 * LiveData. getData builds the call with the subclass's createNetCall, enqueues it, and posts
 * success or failure into resourceLiveData. Every post goes through postValue, so results can be
 * delivered from any thread. The extra helpers let a subclass route other calls into other
 * LiveData fields, log plain-string calls, or judge success by the response's code.
 */
package com.ixnovik.homehelper.common.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.util.Log;

import com.ixnovik.homehelper.business.response.CodeResp;

import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseStatusViewModel<T> extends BaseVM<T> {
    /**
     * Observers read this only through getResourceLiveData as a read-only LiveData; subclasses
     * write it.
     */
    protected MutableLiveData<Resource<T>> resourceLiveData = new MutableLiveData<>();

    public LiveData<Resource<T>> getResourceLiveData() {
        return resourceLiveData;
    }

    protected void postFail(String msg) {
        postFailResource(resourceLiveData, msg);
    }

    protected void postSuccess(T data) {
        postSuccessResource(resourceLiveData, data);
    }

    /**
     * The parameter is a raw MutableLiveData, so any LiveData field can receive the error resource
     * whatever its data type; the data is always null.
     */
    protected void postFailResource(MutableLiveData liveData, String msg) {
        liveData.postValue(Resource.error(msg, null));
    }

    protected <R> void postSuccessResource(MutableLiveData<Resource<R>> liveData, R data) {
        liveData.postValue(Resource.success(data));
    }

    /**
     * Each call builds a fresh Call and keeps no reference to it, so overlapping calls are not
     * cancelled and may post in any order. With the default isSuccess, which returns true, every
     * response, including HTTP error responses with a null body, is posted as success.
     */
    public void getData() {
        Call<T> call = createNetCall();
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                if (isSuccess(response)) {
                    postSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                postFail(getFailMsg(t));
            }
        });
    }

    /**
     * Here the caller's callback gets the response directly, and nothing is posted to
     * resourceLiveData.
     */
    protected void getData(Callback<T> callback) {
        Call<T> call = createNetCall();
        call.enqueue(callback);
    }

    protected abstract Call<T> createNetCall();

    protected boolean isSuccess(Response<T> response) {
        return true;
    }

    /**
     * A SocketTimeoutException maps to NET_ERROR; any other throwable gives its own message, which
     * can be null, so the error resource may carry no message.
     */
    private String getFailMsg(Throwable t) {
        String msg = null;
        if (t instanceof SocketTimeoutException) {
            msg = NET_ERROR;
        } else {
            msg = t.getMessage();
        }
        return msg;
    }

    /**
     * The callback only logs at debug level; String.valueOf prints a null body or a null message
     * as the text "null".
     */
    protected Callback<String> getTCallBackStr(String tag) {
        return new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.d(tag, String.valueOf(response.body()));
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.d(tag, String.valueOf(t.getMessage()));
            }
        };
    }

    /**
     * Success goes to the liveData given here, but failures go through postFail into
     * resourceLiveData, so observers of the given liveData never see errors. With the default
     * isSuccessR, which returns false, nothing is posted on success unless a subclass overrides
     * it.
     */
    protected <R> Callback<R> getCallBackR(MutableLiveData<Resource<R>> liveData) {
        return new Callback<R>() {
            @Override
            public void onResponse(Call<R> call, Response<R> response) {
                R data = response.body();
                if (isSuccessR(response)) {
                    postSuccessResource(liveData, data);
                }
            }

            @Override
            public void onFailure(Call<R> call, Throwable t) {
                postFail(getFailMsg(t));
            }
        };
    }

    /**
     * Delegates to CodeResp.isSuccess on the body, so a subclass can plug this into its isSuccess
     * when the response type is a CodeResp.
     */
    protected boolean isSuccessCode(Response<? extends CodeResp> response) {
        return CodeResp.isSuccess(response.body());
    }

    protected <R> boolean isSuccessR(Response<R> response) {
        return false;
    }
}
