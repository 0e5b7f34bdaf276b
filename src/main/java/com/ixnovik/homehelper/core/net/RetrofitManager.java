package com.ixnovik.homehelper.core.net;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.core.ExecutorManager;
import com.ixnovik.homehelper.core.db.RoomManager;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Holds the Retrofit instance every *Api interface is created from. The base URL is the string
 * resource api_base_url, read through the application context RoomManager keeps, so
 * RoomManager.init must have run first. Callbacks are delivered on the main thread.
 */
public class RetrofitManager {

    private static volatile RetrofitManager ourInstance;
    private final Retrofit retrofit;
    private Retrofit down;

    public static RetrofitManager getInstance() {
        if (ourInstance == null) {
            synchronized (RetrofitManager.class) {
                if (ourInstance == null) {
                    ourInstance = new RetrofitManager();
                }
            }
        }
        return ourInstance;
    }

    private RetrofitManager() {
        if (RoomManager.sContext == null) {
            throw new RuntimeException("RoomManager sContext must be init");
        }
        // Requests for the outside hosts named in the setting outside_hosts go to api_base_url's host and port.
        HttpUrl base = HttpUrl.get(RoomManager.sContext.getString(R.string.api_base_url));
        List<String> outside = Arrays.asList(RoomManager.sContext.getString(R.string.outside_hosts).split(","));
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(!outside.contains(chain.request().url().host()) ? chain.request()
                        : chain.request().newBuilder().url(chain.request().url().newBuilder().host(base.host()).port(base.port()).build()).build()))
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .build();
        // Scalars first, so String replies stay raw text; every other type goes through Gson.
        retrofit = newBuilder(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(new LiveDataCallAdapterFactory())
                .build();
    }

    private Retrofit.Builder newBuilder(OkHttpClient client) {
        // Retrofit picks its main-thread executor only on Dalvik, so it is set here explicitly.
        return new Retrofit.Builder()
                .baseUrl(RoomManager.sContext.getString(R.string.api_base_url))
                .client(client)
                .callbackExecutor(ExecutorManager.getInstance().main());
    }

    public <T> T getServiceClass(Class<T> service) {
        return retrofit.create(service);
    }

    public <T> T getServiceClass(Retrofit retrofit, Class<T> service) {
        return retrofit.create(service);
    }

    /**
     * A separate instance for file downloads: ResponseBody replies only, with a long read timeout.
     */
    public synchronized Retrofit getDown() {
        if (down == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(5, TimeUnit.MINUTES)
                    .build();
            down = newBuilder(client).build();
        }
        return down;
    }
}
