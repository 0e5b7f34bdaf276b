/*
 * Base reply with a code string and a message, plus the constants and rules that classify a reply
 * as success or as a login problem. doResult takes an ApiResponse from the network layer, unwraps
 * a success wrapper's data, applies those rules and reports to an onResult callback. It can toast
 * the message, and it posts LoginEvent(1) on the default EventBus when a failed reply is a login
 * error. DataResp and the other reply types extend it with payload fields.
 */
package com.ixnovik.homehelper.business.response;

import android.content.Context;
import android.support.annotation.Nullable;

import com.ixnovik.homehelper.business.event.LoginEvent;
import com.ixnovik.homehelper.common.util.ToastUtil;
import com.ixnovik.homehelper.core.net.response.ApiErrorResponse;
import com.ixnovik.homehelper.core.net.response.ApiResponse;
import com.ixnovik.homehelper.core.net.response.ApiSuccessResponse;

import org.greenrobot.eventbus.EventBus;

public class CodeResp {
    protected String code;        //    返回状态码
    protected String msg;

    public static final String CODE_LOGIN_EXPIRED = "y1d7t2f";
    public static final String CODE_LOGIN_ERROR = "q7r7a9k";
    public static final String CODE_SUCCESS = "c4s7p0t";
    public static final String PHONE_CHECK_REGISTERED = "h3r7g2j";//已注册
    public static final String PHONE_CHECK_SUCCESS = "y8v3k4p";//可以注册
    public static final String CODE_SEND_SUCCESS = "y8t8c6j";//验证码发送成功
    public static final String CODE_FAIL = "c4s7p11";
    public static final String CODE_PAY_PASS_OK = "l2p0z2y";
    public static final String CODE_EXZIST = "h1b3e7w";
    public static final String PHONE_SAME = "l7w4c3h";
    /**
     * Not a reply code: it is the message toasted when a success wrapper carries no data.
     */
    public static final String SERVER_UNKNOW_ERROR = "服务器内部错误！";
    public static final String CODE_CHECK_USEABLE = "j9r6q1q";

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Null-safe: true when the code equals CODE_SUCCESS or the message contains "成功", so a reply
     * with a null code and the message "操作成功" counts as success here.
     */
    public static boolean isSuccess(CodeResp data) {
        return data != null && (data.code != null && data.code.equals(CODE_SUCCESS) || data.getMsg() != null && data.getMsg().contains("成功"));
    }

    /**
     * Unlike the static form, a null code returns false even when the message contains "成功".
     */
    public boolean isSuccess() {
        if (code == null) {
            return false;
        }
        return code != null && code.equals(CODE_SUCCESS) || getMsg() != null && getMsg().contains("成功");
    }

    /**
     * Matches either login code, or a message containing both "登" and "过期"; a null code returns
     * false before the message is checked.
     */
    public boolean isLoginError() { //  检测 用户是否需要登录
        if (code == null) {
            return false;
        }

        return code.equals(CODE_LOGIN_ERROR) || code.equals(CODE_LOGIN_EXPIRED) || msg != null && msg.contains("登") && msg.contains("过期");
    }


    /**
     * Same as the four-argument form with toasting turned on.
     */
    public static <T extends CodeResp> void doResult(Context context, @Nullable ApiResponse<T> response, onResult<T> callBack) {
        doResult(context, response, true, callBack);
    }

    public static <T extends CodeResp> void doResult(Context context, @Nullable ApiResponse<T> response, boolean isToast, onResult<T> callBack) {
        if (response instanceof ApiSuccessResponse) {
            T t = ((ApiSuccessResponse<T>) response).data;
            // A success wrapper with no body is treated as a failure and shows the generic server
            // error.
            if (t == null) {
                show(context, CodeResp.SERVER_UNKNOW_ERROR, isToast);
                if (callBack != null) {
                    callBack.onFail();
                }
                return;
            }

            if (t.isSuccess()) {  //  成功
                if (callBack != null) {
                    callBack.onSuccess(t);
                }
            } else {  //  失败
                // The failure message is shown before any login event or callback fires.
                show(context, t.getMsg(), isToast);
                if (t.isLoginError()) {
                    EventBus.getDefault().post(new LoginEvent(1));
                }
                if (callBack != null) {
                    callBack.onFail();
                }
            }

        } else { //  错误回调
            // A null response also lands here: the cast of null succeeds, nothing is toasted, and
            // onFail still runs.
            ApiErrorResponse<T> errResp = (ApiErrorResponse<T>) response;
            if (errResp != null && errResp.msg != null) {
                show(context, errResp.msg, isToast);
            }
            if (callBack != null) {
                callBack.onFail();
            }
        }
    }

    static void show(Context context, String msg, boolean isToast) {
        if (isToast) {
            ToastUtil.showToast(context, msg);
        }
    }


    /**
     * For each doResult call with a non-null callback, at most one of these two methods is
     * invoked.
     */
    public interface onResult<T> {
        void onSuccess(T data);

        void onFail();
    }

}
