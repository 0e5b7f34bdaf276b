/*
 * Variant of NetworkBoundResource for responses that carry a result code. It also treats a
 * delivered response whose code reports failure as an error, publishing the code's message with
 * the response as data, and does not save it. It also adds reload, which restarts the
 * read-then-maybe-fetch cycle on an existing instance. It shares the result mediator and the
 * dbSource field with the parent, and each path detaches a source before re-adding it.
 */
package com.ixnovik.homehelper.common.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.ixnovik.homehelper.business.response.CodeResp;
import com.ixnovik.homehelper.core.ExecutorManager;
import com.ixnovik.homehelper.core.net.response.ApiErrorResponse;
import com.ixnovik.homehelper.core.net.response.ApiResponse;
import com.ixnovik.homehelper.core.net.response.ApiSuccessResponse;

/**
 * 请求网络获取数据 + 本地缓存一体化
 */
public abstract class NetworkBoundResourceCode<R extends CodeResp, T> extends NetworkBoundResource<R, T> {

    @Override
    protected void fetchFromNetwork() {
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
                result.removeSource(dbSource);//数据库
                result.removeSource(apiResponseCall);//网络
                //结果
                if (apiResponse instanceof ApiSuccessResponse) {
                    final ApiSuccessResponse apiSuccessResponse = ((ApiSuccessResponse) apiResponse);//成功
                    // A null body skips the code check and goes down the save path, so
                    // saveCallResult must accept null.
                    final CodeResp codeResp = (CodeResp) apiSuccessResponse.data;
                    // A body whose code is not success is published as an error; saveCallResult is
                    // never called for it, and the stored data is left unchanged.
                    if (codeResp != null && !codeResp.isSuccess()) {
                        onFetchFailed();
                        result.addSource(dbSource, new Observer<T>() {
                            @Override
                            public void onChanged(@Nullable T data) {
                                // The whole response is passed as the error's data so observers
                                // can inspect the code, while the stored data argument is ignored.
                                setValue(Resource.error(codeResp.getMsg(), codeResp));
                            }
                        });
                    } else {
                        //请求结果放于另一个线程做数据库保存
                        ExecutorManager.getInstance().disk().execute(new Runnable() {
                            @Override
                            public void run() {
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
                    }
                } else if (apiResponse instanceof ApiErrorResponse) {
                    onFetchFailed();
                    result.addSource(dbSource, new Observer<T>() {
                        @Override
                        public void onChanged(@Nullable T data) {
                            String msg = ((ApiErrorResponse) apiResponse).msg;
                            // A transport error without a message falls back to a fixed text, so
                            // the error resource always has a message.
                            msg=msg==null?"网络连接错误！":msg;
                            setValue(Resource.error(msg, null));
                        }
                    });
                }
            }
        });
    }

    /**
     * 重新加载
     */
    public void reload() {
        // The current dbSource is detached first so the new one can be added without conflict. Any
        // network call already in flight stays attached and can still publish its result.
        result.removeSource(dbSource);
        // Uses setValue, so reload must be called on the main thread.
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
                    fetchFromNetwork();
                } else {
                    //从dbSource里获取到的数据为最新的，发送到结果
                    result.addSource(dbSource, new Observer<T>() {
                        @Override
                        public void onChanged(@Nullable T data) {
                            setValue(Resource.success(data));
                        }
                    });

                }
            }
        });
    }


}
