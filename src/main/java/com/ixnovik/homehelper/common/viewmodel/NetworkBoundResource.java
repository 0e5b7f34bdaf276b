/*
 * Combines a locally stored copy with a network refresh and exposes the outcome as one LiveData of
 * Resource. The constructor reads the stored data first, and shouldFetch decides whether that copy
 * is published as success or a network fetch starts. During a fetch, the stored data is published
 * as loading. On a success response the body is saved on the disk executor, then the store is
 * reloaded on the main executor and published as success. On an error response the error message
 * is published. The dbSource field is shared with the subclass and is replaced whenever the store
 * is reloaded.
 */
package com.ixnovik.homehelper.common.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.ixnovik.homehelper.core.ExecutorManager;
import com.ixnovik.homehelper.core.net.response.ApiErrorResponse;
import com.ixnovik.homehelper.core.net.response.ApiResponse;
import com.ixnovik.homehelper.core.net.response.ApiSuccessResponse;

/**
 * 请求网络获取数据 + 本地缓存一体化
 * R 网络请求数据类型
 * T 数据库类型
 */
public abstract class NetworkBoundResource<R, T> {
    /**
     * Used only as the log tag for the fetch-or-local decision.
     */
    private String TAG = NetworkBoundResource.class.getSimpleName();
    /**
     * Subclasses add and remove sources on this mediator directly; it is the object asLiveData
     * returns.
     */
    protected final MediatorLiveData<Resource<T>> result = new MediatorLiveData<>();

    LiveData<T> dbSource;

    public NetworkBoundResource() {
        // LiveData.setValue must run on the main thread, so each instance has to be constructed
        // there. The loading value is in place before any source fires, which setValue below
        // depends on because it reads the current value.
        result.setValue(Resource.loading(null));
        dbSource = loadFromDb();
        //从数据库开始查询数据
        result.addSource(dbSource, new Observer<T>() {
            @Override
            public void onChanged(@Nullable final T data) {
                //取消对数据库源的监听
                result.removeSource(dbSource);
                //判断是否需要从网络加载
                if (shouldFetch(data)) {
                    Log.e(TAG, "fetchFromNetwork");
                    fetchFromNetwork();
                } else {
                    Log.e(TAG, "fetchFromLocal");
                    //从dbSource里获取到的数据为最新的，发送到结果
                    setValue(Resource.success(data));
                }
            }
        });
    }

    // Called to save the result of the API response into the database

    protected abstract void saveCallResult(R data);

    // Called with the data in the database to decide whether to fetch
    // potentially updated data from the network.

    protected abstract boolean shouldFetch(@Nullable T data);

    // Called to get the cached data from the database

    protected abstract LiveData<T> loadFromDb();

    // Called to create the API call.

    @NonNull
    protected abstract LiveData<ApiResponse<R>> createNetCall();

    /**
     * 从网络加载数据
     */
    protected void fetchFromNetwork() {
        // The call is created before dbSource is re-added, and it is only observed once result
        // adds it as a source.
        final LiveData<ApiResponse<R>> apiResponseCall = createNetCall();
        //先显示加载动画
        result.addSource(dbSource, new Observer<T>() {
            @Override
            public void onChanged(@Nullable T data) {
                setValue(Resource.loading(data));
            }
        });
        result.addSource(apiResponseCall, new Observer<ApiResponse<R>>() {
            @Override
            public void onChanged(@Nullable final ApiResponse<R> apiResponse) {
                // Both sources are detached on the first network emission, so later emissions of
                // the call are ignored and dbSource can be re-added below. A response that is
                // neither a success nor an error type leaves result with no sources and publishes
                // nothing more.
                result.removeSource(dbSource);//数据库
                result.removeSource(apiResponseCall);//网络
                //结果
                if (apiResponse instanceof ApiSuccessResponse) {
                    final ApiSuccessResponse apiSuccessResponse = ((ApiSuccessResponse) apiResponse);//成功
                    //请求结果放于另一个线程做数据库保存
                    ExecutorManager.getInstance().disk().execute(new Runnable() {
                        @Override
                        public void run() {
                            // The cast is unchecked because ApiSuccessResponse is used as a raw
                            // type. The save runs off the main thread so that disk writes do not
                            // block it.
                            saveCallResult((R) apiSuccessResponse.data);
                            //读取数据库需要运行在主线程才能获取结果，dbSource要改变
                            ExecutorManager.getInstance().main().execute(new Runnable() {
                                @Override
                                public void run() {
                                    //数据库从新读取
                                    dbSource = loadFromDb();
                                    result.addSource(dbSource, new Observer<T>() {
                                        @Override
                                        public void onChanged(@Nullable T data) {
                                            setValue(Resource.success(data));
                                        }
                                    });
                                }
                            });
                        }
                    });
                } else if (apiResponse instanceof ApiErrorResponse) {
                    onFetchFailed();
                    result.addSource(dbSource, new Observer<T>() {
                        @Override
                        public void onChanged(@Nullable T data) {
                            // The stored data passed in is ignored; the error always carries null
                            // data.
                            setValue(Resource.error(((ApiErrorResponse) apiResponse).msg, null));
                        }
                    });
                }
            }
        });
    }

    /**
     * Hook called before the error is published; it does nothing by default.
     */
    protected void onFetchFailed() {
    }

    @NonNull
    public final LiveData<Resource<T>> asLiveData() {
        return result;
    }

    /**
     * Resource defines no equals, so the comparison is by identity, and a new Resource is posted
     * unless that same instance is already current. postValue lets this run from the observers
     * without a thread check, but it posts the value asynchronously.
     */
    protected final void setValue(Resource resource) {
        if (!result.getValue().equals(resource))
            result.postValue(resource);

    }
}
