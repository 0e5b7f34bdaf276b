/*
 * Checks a Retrofit method's return type layer by layer and returns a LiveDataCallAdapter for the
 * innermost type. For example, for LiveData<ApiResponse<User>> the adapter's response type is
 * User.
 */
package com.ixnovik.homehelper.core.net;

import android.arch.lifecycle.LiveData;

import com.ixnovik.homehelper.core.net.response.ApiResponse;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;

/**
 * Serves API methods declared as LiveData&lt;ApiResponse&lt;T&gt;&gt;; any other return type is left to
 * the next factory.
 */
public class LiveDataCallAdapterFactory extends CallAdapter.Factory {

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        if (getRawType(returnType) != LiveData.class) {
            return null;
        }
        // A raw LiveData has no type argument to read, so it is rejected rather than passed on.
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalArgumentException("LiveData must be parameterized");
        }
        Type observableType = getParameterUpperBound(0, (ParameterizedType) returnType);
        if (getRawType(observableType) != ApiResponse.class || !(observableType instanceof ParameterizedType)) {
            throw new IllegalArgumentException("LiveData type must be ApiResponse<T>");
        }
        // The upper bound turns a wildcard such as ? extends User into User.
        Type bodyType = getParameterUpperBound(0, (ParameterizedType) observableType);
        return new LiveDataCallAdapter<>(bodyType);
    }
}
