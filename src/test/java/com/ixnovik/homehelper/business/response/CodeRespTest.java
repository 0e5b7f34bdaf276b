/*
 * Checks CodeResp.doResult with a hand-built ApiSuccessResponse and records which callback runs
 * and which events reach the default EventBus. A success reply reaches onSuccess with its own
 * object and posts no event. A login-error reply shows its message as a toast, calls onFail and
 * posts one LoginEvent of type 1.
 */
package com.ixnovik.homehelper.business.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixnovik.homehelper.business.event.LoginEvent;
import com.ixnovik.homehelper.core.net.response.ApiSuccessResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * doResult routes a reply: success to onSuccess; a login error toasts, fails and posts
 * LoginEvent(1).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CodeRespTest {

    public static class Events {
        final List<LoginEvent> logins = new ArrayList<>();

        @Subscribe
        public void onLogin(LoginEvent e) {
            logins.add(e);
        }
    }

    /**
     * Both callbacks add to one list, so the list's size and contents show which callback ran and
     * how many times; onFail adds the string "fail".
     */
    static class Result implements CodeResp.onResult<CodeResp> {
        final List<Object> calls = new ArrayList<>();

        @Override
        public void onSuccess(CodeResp data) {
            calls.add(data);
        }

        @Override
        public void onFail() {
            calls.add("fail");
        }
    }

    private final Events events = new Events();

    @Before
    public void setUp() {
        // A fresh Events is registered on the default bus for each test and unregistered after it,
        // so events from one test never land in another.
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
    }

    private static ApiSuccessResponse<CodeResp> reply(String code, String msg) {
        CodeResp resp = new CodeResp();
        resp.setCode(code);
        resp.setMsg(msg);
        return new ApiSuccessResponse<>(resp);
    }

    @Test
    public void successCallsOnSuccess() {
        Result result = new Result();
        ApiSuccessResponse<CodeResp> ok = reply(CodeResp.CODE_SUCCESS, "ok");
        CodeResp.doResult(RuntimeEnvironment.getApplication(), ok, result);
        assertEquals(1, result.calls.size());
        // The very object inside the reply is what gets passed on to onSuccess.
        assertSame(ok.data, result.calls.get(0));
        assertTrue(events.logins.isEmpty());
    }

    @Test
    public void loginErrorToastsFailsAndPostsLogout() {
        Result result = new Result();
        CodeResp.doResult(RuntimeEnvironment.getApplication(), reply(CodeResp.CODE_LOGIN_ERROR, "请重新登录"), result);
        assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(1, result.calls.size());
        assertEquals("fail", result.calls.get(0));
        assertEquals(1, events.logins.size());
        assertEquals(1, events.logins.get(0).getType());
    }
}
