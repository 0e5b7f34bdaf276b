/*
 * A paging view model base for replies that carry a status code. Before a page is used, isSuccess
 * checks the reply in a fixed order: missing body, login error, failed code, then an empty adapted
 * page. Each case posts its own failure, and getServerError supplies the error text, which
 * subclasses can override. A login error also posts a LoginEvent on the default EventBus before
 * the failure is posted.
 */
package com.ixnovik.homehelper.business.viewmodel.base;

import com.ixnovik.homehelper.business.event.LoginEvent;
import com.ixnovik.homehelper.business.response.CodeResp;
import com.ixnovik.homehelper.common.viewmodel.BasePageViewModel;
import com.ixnovik.homehelper.common.viewmodel.Resource;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

/**
 * 带全局异常
 */

public abstract class CodePageViewModel<T, R extends CodeResp> extends BasePageViewModel<T, R> {

    @Override
    public void loadDataInitial(boolean first) {
        super.loadDataInitial(first);
    }

    /**
     * Returns the server's own message when the reply has one, else a fixed server-error text, so
     * a reply without msg still shows something.
     */
    protected String getServerError(R resp) {
        if (resp != null && resp.getMsg() != null) {
            return resp.getMsg();
        }
        return "服务器内部错误！";
    }

    /**
     * Same checks as CodeBaseVM, plus a last one: a successful reply whose adapted page is null
     * counts as failure. It posts "no more data", so paging stops.
     */
    @Override
    protected boolean isSuccess(Response<R> response) {
        R resp = response.body();
        if (resp == null) {
            postFail("服务器内部错误！");
            return false;
        } else if (resp.isLoginError()) {
            // Login errors are tested before the general success check, so they raise the event
            // and are never handled as a plain failed code.
            EventBus.getDefault().post(new LoginEvent(1));
            postFail(resp.getMsg());
            return false;
        } else if (!CodeResp.isSuccess(resp)) {
            postFail(getServerError(resp));
            return false;
        } else if (adapt(response.body()) == null) {
            // Posts the error resource directly instead of calling postFail.
            resourceLiveData.postValue(Resource.error("无更多数据！", null));
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void loadDataAfter() {//加载更多
        super.loadDataAfter();
    }

}
