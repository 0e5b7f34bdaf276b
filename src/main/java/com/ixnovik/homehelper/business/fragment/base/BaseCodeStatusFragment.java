/*
 * Turns an ApiResponse that wraps a CodeResp into one outcome for the caller: onSuccess with the
 * body, or onFail. Failure can come from a success response with a null body, a body whose
 * isSuccess is false, or any response that is not an ApiSuccessResponse. Each failure can show a
 * toast first. A body flagged as a login error also posts a LoginEvent on the default EventBus.
 */
package com.ixnovik.homehelper.business.fragment.base;

import android.support.annotation.Nullable;

import com.ixnovik.homehelper.business.event.LoginEvent;
import com.ixnovik.homehelper.business.response.CodeResp;
import com.ixnovik.homehelper.common.fragment.BaseStatusFragment;
import com.ixnovik.homehelper.core.net.response.ApiErrorResponse;
import com.ixnovik.homehelper.core.net.response.ApiResponse;
import com.ixnovik.homehelper.core.net.response.ApiSuccessResponse;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseCodeStatusFragment<T> extends BaseStatusFragment<T> {


    /**
     * Shortcut that always shows the toast on failure.
     */
    public <T extends CodeResp> void doResult(@Nullable ApiResponse<T> response, CodeResp.onResult<T> result) {
        doResult(response, true, result);
    }

    /**
     * The method's own T shadows the class's T, so the result type is chosen per call and not by
     * the fragment's type argument. A null result callback is allowed; toasts and the LoginEvent
     * still happen.
     */
    public <T extends CodeResp> void doResult(@Nullable ApiResponse<T> response, boolean isShowToast, CodeResp.onResult<T> result) {
        if (response instanceof ApiSuccessResponse) {
            T data = ((ApiSuccessResponse<T>) response).data;
            if (data == null) {
                show("服务器内部错误！", isShowToast);
                if (result != null)
                    result.onFail();
                return;
            }
            if (data.isSuccess()) {
                if (result != null)
                    result.onSuccess(data);
            } else {
                show(data.getMsg(), isShowToast);
                // The event is posted after the toast and before onFail, so listeners hear of the
                // login error even when no callback is given.
                if (data.isLoginError())
                    EventBus.getDefault().post(new LoginEvent(1));
                if (result != null)
                    result.onFail();
            }
        } else {
            // A null response also lands here, since instanceof is false for null; the cast
            // succeeds, the null check skips the toast, and onFail is still called.
            ApiErrorResponse errorResponse = ((ApiErrorResponse<T>) response);
            if (errorResponse != null && errorResponse.msg != null)
                show(errorResponse.msg, isShowToast);
            if (result != null)
                result.onFail();
        }
    }

    /**
     * Toasts are the only output, so with isShowToast false a failure is silent apart from the
     * callback.
     */
    void show(String msg, boolean isShowToast) {
        if (isShowToast) {
            showToast(msg);
        }

    }
}
