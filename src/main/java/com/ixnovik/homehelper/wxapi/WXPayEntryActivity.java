/*
 * Receives the WeChat SDK's callback after a payment. The launching intent goes to
 * IWXAPI.handleIntent, which calls onResp. A pay response's errCode is then posted as a
 * WxPayResultEvent on the default EventBus, and the screen closes.
 */
package com.ixnovik.homehelper.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.ixnovik.homehelper.business.event.WxPayResultEvent;
import com.ixnovik.homehelper.common.activity.BaseActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付结果回调界面。支付结果以 WxPayResultEvent 发给支付界面
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * 支付前由支付界面写入：订单id、订单总额、实付金额
     */
    public static String id;
    /**
     * These are static, so values written before paying outlive this activity and stay until they
     * are overwritten.
     */
    public static double total, real;

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        // An intent the SDK cannot handle closes the screen at once.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The stored intent is replaced so that getIntent() matches the one just handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().post(new WxPayResultEvent(resp.errCode));
        }
        finish();
    }
}
