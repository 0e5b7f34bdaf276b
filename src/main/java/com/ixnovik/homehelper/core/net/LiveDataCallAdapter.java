package com.ixnovik.homehelper.core.net;

import android.arch.lifecycle.LiveData;

import com.ixnovik.homehelper.core.net.response.ApiErrorResponse;
import com.ixnovik.homehelper.core.net.response.ApiResponse;
import com.ixnovik.homehelper.core.net.response.ApiSuccessResponse;

import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Turns a Call into a LiveData that sends the request once, when it first gets an active
 * observer, and then holds the single reply: ApiSuccessResponse for 2xx (its data may be null),
 * ApiErrorResponse otherwise.
 */
public class LiveDataCallAdapter<R> implements CallAdapter<R, LiveData<ApiResponse<R>>> {

    /**
     * Code given to an ApiErrorResponse when no HTTP reply came back at all.
     */
    public static final int CODE_NO_RESPONSE = -1;

    private final Type responseType;

    public LiveDataCallAdapter(Type responseType) {
        this.responseType = responseType;
    }

    @Override
    public Type responseType() {
        return responseType;
    }

    @Override
    public LiveData<ApiResponse<R>> adapt(final Call<R> call) {
        return new LiveData<ApiResponse<R>>() {
            private final AtomicBoolean started = new AtomicBoolean(false);

            @Override
            protected void onActive() {
                super.onActive();
                if (started.compareAndSet(false, true)) {
                    call.enqueue(new Callback<R>() {
                        @Override
                        public void onResponse(Call<R> call, Response<R> response) {
                            if (response.isSuccessful()) {
                                postValue(new ApiSuccessResponse<>(response.body()));
                            } else {
                                postValue(new ApiErrorResponse<R>(response.code(), response.message()));
                            }
                        }

                        @Override
                        public void onFailure(Call<R> call, Throwable t) {
                            postValue(new ApiErrorResponse<R>(CODE_NO_RESPONSE, t.getMessage()));
                        }
                    });
                }
            }
        };
    }
}
