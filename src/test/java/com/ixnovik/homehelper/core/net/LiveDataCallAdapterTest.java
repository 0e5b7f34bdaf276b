package com.ixnovik.homehelper.core.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.ixnovik.homehelper.BackendCase.await;

import android.app.Application;
import android.arch.lifecycle.LiveData;

import com.ixnovik.homehelper.business.bean.UpdateBean;
import com.ixnovik.homehelper.business.net.ConfigApi;
import com.ixnovik.homehelper.business.response.CodeResp;
import com.ixnovik.homehelper.business.response.DataResp;
import com.ixnovik.homehelper.business.response.PostParam;
import com.ixnovik.homehelper.common.util.DeviceUuidFactory;
import com.ixnovik.homehelper.core.db.RoomManager;
import com.ixnovik.homehelper.core.net.response.ApiErrorResponse;
import com.ixnovik.homehelper.core.net.response.ApiResponse;
import com.ixnovik.homehelper.core.net.response.ApiSuccessResponse;
import com.ixnovik.homehelper.core.sharedprefs.SharedPrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;

import backend.Backend;
import backend.StartModule;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * LiveData&lt;ApiResponse&gt; replies against the backend stand-in: a 2xx reply, a non-2xx reply and
 * a refused connection.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveDataCallAdapterTest {

    interface Missing {
        @POST("No/SuchEndpoint")
        LiveData<ApiResponse<CodeResp>> call(@Body PostParam postParam);
    }

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RoomManager.init(app);
        SharedPrefsHelper.init(app);
        new DeviceUuidFactory(app);
        backend = Backend.startOnce();
        backend.reset();
    }

    @Test
    public void successReplyIsParsed() throws Exception {
        // The latest version is set to 9.9.9 so the parsed reply carries a value that cannot come
        // from a default.
        backend.module(StartModule.class).setLatestVersion("9.9.9", false);
        ApiResponse<DataResp<UpdateBean>> r = await(RetrofitManager.getInstance().getServiceClass(ConfigApi.class)
                .getVersion(PostParam.getParamData(PostParam.getVersion("100"))));
        assertTrue(r instanceof ApiSuccessResponse);
        assertEquals("9.9.9", ((ApiSuccessResponse<DataResp<UpdateBean>>) r).data.getData().getVersion());
    }

    @Test
    public void httpErrorGivesItsCode() throws Exception {
        ApiResponse<CodeResp> r = await(RetrofitManager.getInstance().getServiceClass(Missing.class)
                .call(PostParam.getDefault()));
        // A 404 is not thrown; it comes back as an ApiErrorResponse whose code is the HTTP status.
        assertEquals(404, ((ApiErrorResponse) r).code);
    }

    @Test
    public void refusedConnectionGivesError() throws Exception {
        int port;
        // Binding port 0 gets a free port from the system, and closing the socket right away
        // leaves nothing listening there, so the connection is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Missing api = new Retrofit.Builder().baseUrl("http://127.0.0.1:" + port + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(new LiveDataCallAdapterFactory())
                .build().create(Missing.class);
        ApiResponse<CodeResp> r = await(api.call(PostParam.getDefault()));
        // With no HTTP status to report, the adapter's CODE_NO_RESPONSE is used, and msg still
        // carries text about the failure.
        assertEquals(LiveDataCallAdapter.CODE_NO_RESPONSE, ((ApiErrorResponse) r).code);
        assertNotNull(((ApiErrorResponse) r).msg);
    }
}
