package com.ixnovik.homehelper.common.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.util.Log;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Paged list loader. T is the item type and R is the raw response type, which adapt turns into
 * items. mData holds every page loaded so far.
 */
public abstract class BasePageViewModel<T, R> extends BaseVM<T> {
    protected MutableLiveData<Resource<List<T>>> resourceLiveData = new MutableLiveData<>();

    public MutableLiveData<Resource<List<T>>> getResourceLiveData() {
        return resourceLiveData;
    }

    protected Call<R> call;
    protected int page;
    protected List<T> mData = new ArrayList<>();

    /**
     * Reloads from page 1 and replaces mData on success. showLoading only decides whether a
     * loading state is published first.
     */
    public void loadDataInitial(boolean showLoading) {
        resetPage();
        // When the subclass returns no call, this stops without publishing anything.
        if (!recreateCall(page)) {
            return;
        }
        if (showLoading) {
            resourceLiveData.setValue(Resource.loading(null));
        }
        call.enqueue(new Callback<R>() {
            @Override
            public void onResponse(Call<R> call, Response<R> response) {
                if (isSuccess(response)) {
                    ArrayList<T> list = new ArrayList<>(adapt(response.body()));
                    mData.clear();
                    mData.addAll(list);
                    postSuccess(list);
                }
            }

            @Override
            public void onFailure(Call<R> call, Throwable t) {
                // A call cancelled for a newer request is no failure to show.
                if (call.isCanceled()) {
                    return;
                }
                postFail(getFailMsg(t));
            }
        });
    }

    protected abstract Call<R> createNetCall(int page);

    /**
     * Cancels any request still in flight, so only the latest request can update mData. With
     * Retrofit, a cancelled call still reaches its own onFailure, which then posts nothing.
     */
    private boolean recreateCall(int page) {
        if (call != null) {
            call.cancel();
        }
        call = createNetCall(page);
        return call != null;
    }

    public void loadDataAfter() {
        // Asks for page + 1 but advances page only after a successful response, so a failed
        // load-more retries the same page. For example, with page 3 loaded it requests 4, and page
        // becomes 4 only on success.
        if (!recreateCall(page + 1)) {
            return;
        }
        call.enqueue(new Callback<R>() {
            @Override
            public void onResponse(Call<R> call, Response<R> response) {
                if (isSuccess(response)) {
                    page++;
                    ArrayList<T> list = new ArrayList<>(adapt(response.body()));
                    mData.addAll(list);
                    // The DONE status tells observers these items are appended
                    // rather than a fresh first page.
                    postDone(list);
                }
            }

            @Override
            public void onFailure(Call<R> call, Throwable t) {
                // A call cancelled for a newer request is no failure to show.
                if (call.isCanceled()) {
                    return;
                }
                postFail(getFailMsg(t));
            }
        });
    }

    protected abstract List<T> adapt(R response);

    /**
     * By default every response counts as a success, including HTTP error codes. When this returns
     * false nothing is posted, and observers keep the previous state.
     */
    protected boolean isSuccess(Response<R> response) {
        return true;
    }

    /**
     * Timeouts become the generic network message. Other failures pass on their own message, which
     * may be null.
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

    protected void postFail(String msg) {
        resourceLiveData.postValue(Resource.error(msg, null));
    }

    protected void postSuccess(List<T> list) {
        resourceLiveData.postValue(Resource.success(list));
    }

    protected void postDone(List<T> list) {
        resourceLiveData.postValue(Resource.done(list));
    }

    /**
     * Pages are 1-based.
     */
    public void resetPage() {
        page = 1;
    }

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

}
